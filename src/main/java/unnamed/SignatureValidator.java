/*
 * Reads a PDF signature and checks it. The signature's PKCS#7 data is rebuilt by feeding the
 * signed byte ranges of the file into it. The result records integrity, whole-document coverage,
 * the certification level, the signer chain checked against the given certificate sources, and any
 * timestamp token. Each public call opens its own reader and closes it in a finally block, while
 * the chain verifier is one instance shared by all calls.
 */
package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

public final class SignatureValidator {

  /**
   * Supplies both the certificate data of the signing certificate and every chain verification,
   * for signer chains and for TSA chains.
   */
  private CertificateVerifier chainVerifier = new CertificateVerifier();

  /**
   * Each call opens the file anew and closes it; I/O failures and a missing signature surface as
   * ApplicationRuntimeException.
   */
  public SignatureValidationResult validateSignature(File file, String ownerPassword, String signatureName, List<CertificateSource> certificateSources) {
    PdfReader reader = null;
    try {
      // The reader is assigned inside the try so the finally block closes it even when reading
      // fields or building the result fails; if openReader itself throws, reader is still null and
      // nothing is closed.
      final AcroFields fields = (reader = openReader(file, ownerPassword)).getAcroFields();
      return buildValidationResult(reader, fields, signatureName, certificateSources);
    } catch (IOException e) {
      throw new ApplicationRuntimeException("Failed to validate signature", e);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  public CertificationLevelEnum getDocumentCertificationLevel(File file, String ownerPassword) {
    PdfReader reader = null;
    try {
      // The certification level here comes from the document as a whole, not from a named
      // signature.
      return certificationLevelFromPermissions((reader = openReader(file, ownerPassword)).getCertificationLevel());
    } catch (IOException e) {
      throw new ApplicationRuntimeException("Failed to determine certification level for document", e);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  private SignatureValidationResult buildValidationResult(PdfReader reader, AcroFields fields, String signatureName, List<CertificateSource> certificateSources) {
    try {
      PdfPKCS7 pkcs7 = createPkcs7(reader, fields, signatureName, null);
      // A null result means the file has no signature dictionary under that name.
      if (pkcs7 == null) {
        throw new ApplicationRuntimeException("No signature named " + signatureName);
      }
      SignatureValidationResult result = new SignatureValidationResult();
      result.signerName = pkcs7.getSignName();
      result.reason = pkcs7.getReason();
      result.location = pkcs7.getLocation();
      result.signDate = pkcs7.getSignDate();
      result.digestAlgorithm = pkcs7.getDigestAlgorithm();

      // The digest computed over the byte ranges fed in createPkcs7 is compared with the signed
      // digest.
      result.isDocumentIntact = pkcs7.verify();

      result.isWholeDocumentCovered = fields.signatureCoversWholeDocument(signatureName);
      // Only the first /Reference entry is consulted; a missing dictionary, array, transform
      // parameters or /P entry leaves the level at NOT_CERTIFIED.
      CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;

      PdfDictionary signatureDictionary;
      if ((signatureDictionary = fields.getSignatureDictionary(signatureName)) != null) {
        PdfArray references;
        if ((references = signatureDictionary.getAsArray(PdfName.REFERENCE)) != null && references.size() != 0) {
          PdfDictionary firstReference;
          if ((firstReference = references.getAsDict(0)) != null) {
            PdfDictionary transformParams;
            if ((transformParams = firstReference.getAsDict(PdfName.TRANSFORMPARAMS)) != null) {
              PdfNumber permissions;
              if ((permissions = transformParams.getAsNumber(PdfName.P)) != null) {
                certificationLevel = certificationLevelFromPermissions(permissions.intValue());
              } else {
                certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;
              }
            }
          }
        }
      }

      result.certificationLevel = certificationLevel;
      result.certificates = pkcs7.getSignCertificateChain();
      result.certificateInfo = chainVerifier.getCertificateData(pkcs7.getSigningCertificate());

      // Sources are tried in list order and the first OK result stops the loop; otherwise the
      // status of the last source that returned certificates remains. An empty list, or sources
      // that all return null, leaves NOT_IDENTIFIED.
      CertificateChainStatus certCheckStatus = CertificateChainStatus.NOT_IDENTIFIED;
      for (CertificateSource source : certificateSources) {
        List<X509Certificate> trustedCertificates;
        if ((trustedCertificates = source.getCertificates()) != null) {
          // Validity is judged at the sign date taken from /M, since signDate has not yet been
          // replaced by the timestamp date here.
          certCheckStatus = chainVerifier.verifyChain(result.certificates, trustedCertificates, pkcs7.getSignDate(), null);
          if (certCheckStatus == CertificateChainStatus.OK) {
            result.identifiedAgainstKeyStore = source;
            break;
          }
        }
      }
      result.certCheckSuccessful = certCheckStatus == CertificateChainStatus.OK;
      result.certCheckFailureReason = certCheckStatus;

      // time stamps
      CertificateChainStatus timeStampValidation = CertificateChainStatus.NOT_IDENTIFIED;
      final TimeStampToken timeStampToken = pkcs7.getTimeStampToken();
      final boolean timeStampApplies = pkcs7.verifyTimestampImprint();
      result.timeStampFromTsa = timeStampToken != null;
      result.timeStampAppliesToDocument = timeStampApplies;
      if (timeStampToken != null) {
        // The token's own certificates form the chain checked for the time stamp authority.
        final CertStore store = timeStampToken.getCertificatesAndCRLs("Collection", null);
        final Collection<? extends Certificate> certificates = store.getCertificates(null);
        final Certificate[] tsaCerts = certificates.toArray(new Certificate[0]);
        for (CertificateSource source : certificateSources) {
          // Key store entries are excluded, so only the other kinds of source can vouch for a TSA
          // chain.
          if (source instanceof KeyStoreEntry) {
            // not used for checking the time stamp authority
          } else {
            final List<X509Certificate> trustedCertificates = source.getCertificates();
            if (trustedCertificates != null) {
              timeStampValidation = chainVerifier.verifyChain(tsaCerts, trustedCertificates, pkcs7.getSignDate(), null);
              if (timeStampValidation == CertificateChainStatus.OK) {
                break;
              }
            }
          }
        }
        // A token that its named TSA certificate did not sign fails the check.
        if (timeStampValidation == CertificateChainStatus.OK && !isSignedByTsa(timeStampToken, tsaCerts)) {
          timeStampValidation = CertificateChainStatus.INVALID;
        }
        // Without a token signDate keeps the dictionary's /M date; with one it becomes the
        // timestamp date only if the token checked out and its imprint matches, else null.
        if (timeStampValidation == CertificateChainStatus.OK && timeStampApplies) {
          result.signDate = pkcs7.getTimeStampDate();
        } else {
          result.signDate = null;
        }
      }
      // Without a token timeStampValidation stays NOT_IDENTIFIED, so this flag is false.
      result.timeStampCheckSuccessful = timeStampValidation == CertificateChainStatus.OK;

      return result;
    } catch (GeneralSecurityException e) {
      throw new ApplicationRuntimeException("Failed to verify signature", e);
    } catch (CMSException e) {
      throw new ApplicationRuntimeException("Failed to verify signature", e);
    }
  }

  /**
   * True when the certificate the token names as its signer, among its own certificates, verifies
   * the token's signature.
   */
  private static boolean isSignedByTsa(TimeStampToken token, Certificate[] tsaCerts) {
    // The first certificate that matches the token's signer ID decides the outcome; a validation
    // failure or the absence of any match gives false.
    for (Certificate c : tsaCerts) {
      if (token.getSID().match(c)) {
        try {
          token.validate((X509Certificate) c, null);
          return true;
        } catch (TSPException e) {
          return false;
        } catch (GeneralSecurityException e) {
          return false;
        }
      }
    }
    return false;
  }

  private static PdfReader openReader(File file, String ownerPassword) throws IOException {
    // The password is converted with the platform default charset; null opens the file without
    // one.
    return new PdfReader(new RandomAccessFileOrArray(file.getAbsolutePath(), false, false), (ownerPassword != null) ? ownerPassword.getBytes() : null);
  }

  /**
   * Any value other than the four PdfSignatureAppearance constants maps to NOT_CERTIFIED.
   */
  private static CertificationLevelEnum certificationLevelFromPermissions(int permissions) {
    switch (permissions) {
      case PdfSignatureAppearance.NOT_CERTIFIED:
        return CertificationLevelEnum.NOT_CERTIFIED;
      case PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED:
        return CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED;
      case PdfSignatureAppearance.CERTIFIED_FORM_FILLING:
        return CertificationLevelEnum.CERTIFIED_FORM_FILLING;
      case PdfSignatureAppearance.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS:
        return CertificationLevelEnum.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;
      default:
        return CertificationLevelEnum.NOT_CERTIFIED;
    }
  }

  private PdfPKCS7 createPkcs7(PdfReader reader, AcroFields fields, String signatureName, String provider) {
    PdfDictionary signatureDictionary;
    // A null return makes buildValidationResult report that no signature has this name.
    if ((signatureDictionary = fields.getSignatureDictionary(signatureName)) == null) {
      return null;
    }
    try {
      PdfPKCS7 pkcs7;
      PdfName subfilter = signatureDictionary.getAsName(PdfName.SUBFILTER);
      PdfString contents = signatureDictionary.getAsString(PdfName.CONTENTS);
      // With the adbe.x509.rsa_sha1 subfilter the certificate is read from /Cert separately; other
      // subfilters are built from /Contents alone.
      if (subfilter.equals(PdfName.ADBE_X509_RSA_SHA1)) {
        PdfString cert = signatureDictionary.getAsString(PdfName.CERT);
        pkcs7 = new Pkcs7SignatureData(contents.getOriginalBytes(), cert.getBytes(), null);
      } else {
        pkcs7 = new Pkcs7SignatureData(contents.getOriginalBytes(), null);
      }
      // /ByteRange holds start and length pairs, and the i++ in the body consumes both entries of
      // a pair per pass. For example, [0, 1000, 5000, 300] hashes bytes 0–999 and 5000–5299, which
      // skips the /Contents gap.
      PdfArray byteRange = signatureDictionary.getAsArray(PdfName.BYTERANGE);
      RandomAccessFileOrArray rf = reader.getSafeFile();
      try {
        // The file from getSafeFile is reopened before seeking and closed in the finally block.
        rf.reOpen();
        byte[] buf = new byte[8192];
        for (int i = 0; i < byteRange.size(); i++) {
          int start = byteRange.getAsNumber(i++).intValue();
          int length = byteRange.getAsNumber(i).intValue();
          rf.seek(start);
          int bytesRead;
          // Reads go in chunks of at most 8192 bytes and stop once the range is consumed or a read
          // returns no bytes.
          while (length > 0 && (bytesRead = rf.read(buf, 0, Math.min(length, buf.length))) > 0) {
            length -= bytesRead;
            pkcs7.update(buf, 0, bytesRead);
          }
        }
      } catch (Exception e) {
        throw new ExceptionConverter(e);
      } finally {
        try {
          rf.close();
        } catch (Exception e) {
        }
      }
      PdfString date;
      // The /M date becomes the initial sign date, which later serves as the validation time for
      // the chain checks.
      if ((date = signatureDictionary.getAsString(PdfName.M)) != null) {
        pkcs7.setSignDate(PdfDate.decode(date.toString()));
      }
      PdfObject name;
      // /Name may be a string or a name object; any other type leaves the sign name unset.
      if ((name = PdfReader.getPdfObject(signatureDictionary.get(PdfName.NAME))) != null) {
        if (name.isString()) {
          pkcs7.setSignName(((PdfString) name).toUnicodeString());
        } else if (name.isName()) {
          pkcs7.setSignName(PdfName.decodeName(name.toString()));
        }
      }
      PdfString reason;
      if ((reason = signatureDictionary.getAsString(PdfName.REASON)) != null) {
        pkcs7.setReason(reason.toUnicodeString());
      }
      PdfString location;
      if ((location = signatureDictionary.getAsString(PdfName.LOCATION)) != null) {
        pkcs7.setLocation(location.toUnicodeString());
      }
      return pkcs7;
    } catch (Exception e) {
      throw new ExceptionConverter(e);
    }
  }

}
