/*
 * Holds everything one signature check finds out: signer metadata, integrity and coverage flags,
 * certification level, and the outcome of the certificate chain and timestamp checks.
 * SignatureValidator creates it and fills the fields directly, and toString renders most of them
 * one per line.
 */
package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;

import java.security.cert.Certificate;
import java.util.Calendar;

public final class SignatureValidationResult {

  public String signerName;
  public String reason;
  public String location;
  /**
   * Set from the signature dictionary's /M entry; when a timestamp token exists, it holds the
   * token's date only if the token checked out, and null otherwise.
   */
  public Calendar signDate;
  /**
   * The signer's certificate chain as carried in the signature, which the chain check verifies
   * against each certificate source.
   */
  Certificate[] certificates;

  public LicenseInfo certificateInfo;
  String digestAlgorithm;
  public boolean isDocumentIntact;
  public boolean isWholeDocumentCovered;
  public CertificationLevelEnum certificationLevel;
  public boolean certCheckSuccessful;

  /**
   * The status of the last chain check that ran: OK on success, or NOT_IDENTIFIED when no source
   * supplied certificates.
   */
  public CertificateChainStatus certCheckFailureReason;
  /**
   * The source whose certificates verified the chain; it stays null unless the check succeeded.
   */
  public CertificateSource identifiedAgainstKeyStore;
  public boolean timeStampFromTsa;
  public boolean timeStampAppliesToDocument;
  public boolean timeStampCheckSuccessful;

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append("signer = ").append(signerName).append("\n");
    sb.append("reason = ").append(reason).append("\n");
    sb.append("location = ").append(location).append("\n");
    sb.append("calendar = ").append(signDate).append("\n");
    sb.append("certificates = ").append(certificates).append("\n");
    sb.append("certificateData = ").append(certificateInfo).append("\n");
    sb.append("digestAlgorithm = ").append(digestAlgorithm).append("\n");
    sb.append("isDocumentIntact = ").append(isDocumentIntact).append("\n");
    sb.append("isWholeDocumentCovered = ").append(isWholeDocumentCovered).append("\n");
    sb.append("certCheckSuccessful = ").append(certCheckSuccessful).append("\n");
    sb.append("identifiedAgainstKeyStoreId = ").append(identifiedAgainstKeyStore).append("\n");
    sb.append("certCheckFailureReason = ").append(certCheckFailureReason).append("\n");
    sb.append("timeStampFromTSA = ").append(timeStampFromTsa).append("\n");
    sb.append("timeStampAppliesToDocument = ").append(timeStampAppliesToDocument).append("\n");
    return sb.toString();
  }

}
