package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;
import com.renrarix.core.service.HashAlgorithmEnum;
import com.renrarix.core.service.SignatureAppearanceData;

/**
 * Contains cryptography options used when signing PDF document.
 *
 * @see HashAlgorithmEnum
 * @see SignatureAppearanceData
 */
public final class SignOptions {
    /**
     * The signature reason which will be displayed if you use it
     */
    public String reason;

    /**
     * The signature location which will be displayed if you use it
     */
    public String location;

    /**
     * The signature contact which will be displayed if you use it
     */
    public String contact;

    /**
     * If you want a certified document
     */
    public CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;

    /**
     * URL of the TSA used to timestamp the signature
     */
    public String tsaUrl;

    /**
     * The user name of the TSA if it need a basic authentication
     */
    public String tsaUsername;

    /**
     * The password of the TSA if it need a basic authentication
     */
    public String tsaPassword;

    /**
     * Whether the password of the TSA is saved with the settings
     */
    public boolean tsaSavePassword = true;

    /**
     * This optional identifier indicates which policy has been used by the TSA when creating the timestamp. If you leave-it empty (null) the TSA will at its own choice choose a policy.
     */
    public String tsaRequestPolicy;

    /**
     * Host of the HTTP proxy used to reach the TSA
     */
    public String proxyHost;

    /**
     * Port of the HTTP proxy used to reach the TSA
     */
    public int proxyPort = 80;

    /**
     * Specifies hash algorithm used for signing
     */
    public HashAlgorithmEnum hashAlgorithm = HashAlgorithmEnum.SHA256;

    /**
     * Specifies appearance options (text, graphics, positioning) that will be used for digital signature field.
     */
    public SignatureAppearanceData appearance = new SignatureAppearanceData();
}
