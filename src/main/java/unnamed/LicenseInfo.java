package unnamed;

import java.security.cert.X509Certificate;

/**
 * The details of a signer's certificate, as shown in the signer list and the certificate dialog.
 */
public final class LicenseInfo {

	/** The certificate these details describe. */
	public X509Certificate certificate;
	/** The subject's common name, or its whole name when it has none. */
	public String subjectName;
}
