package unnamed;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Reads the details of a certificate and checks certificate chains against trusted certificates.
 */
public final class CertificateVerifier {

	public LicenseInfo getCertificateData(X509Certificate certificate) {
		LicenseInfo info = new LicenseInfo();
		info.certificate = certificate;
		String cn = PdfPKCS7.getSubjectFields(certificate).getField("CN");
		info.subjectName = cn != null ? cn : certificate.getSubjectX500Principal().getName();
		return info;
	}

	/**
	 * Walks the chain from the signer's certificate: each one must be valid at the date (now when
	 * none is given) and not revoked by the given CRLs (may be null), and is either trusted itself,
	 * signed by a trusted certificate, or signed by the next certificate of the chain.
	 */
	public CertificateChainStatus verifyChain(Certificate[] chain, List<X509Certificate> trusted, Calendar date, Collection<? extends CRL> crls) {
		Date at = date != null ? date.getTime() : new Date();
		try {
			for (int i = 0; i < chain.length; i++) {
				if (!(chain[i] instanceof X509Certificate)) {
					return CertificateChainStatus.UNSUPPORTED;
				}
				X509Certificate cert = (X509Certificate) chain[i];
				cert.checkValidity(at);
				if (crls != null) {
					for (CRL crl : crls) {
						if (crl.isRevoked(cert)) {
							return CertificateChainStatus.REVOKED;
						}
					}
				}
				// A trusted certificate of the issuer's name that did not sign it makes the chain
				// invalid, unless another one of that name did.
				GeneralSecurityException wrongIssuer = null;
				for (X509Certificate anchor : trusted) {
					if (anchor.equals(cert)) {
						return CertificateChainStatus.OK;
					}
					if (anchor.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
						try {
							cert.verify(anchor.getPublicKey());
							return CertificateChainStatus.OK;
						} catch (SignatureException | InvalidKeyException e) {
							wrongIssuer = e;
						}
					}
				}
				if (wrongIssuer != null) {
					throw wrongIssuer;
				}
				if (i + 1 < chain.length) {
					cert.verify(chain[i + 1].getPublicKey());
				}
			}
			return CertificateChainStatus.NOT_IDENTIFIED;
		} catch (CertificateExpiredException e) {
			return CertificateChainStatus.EXPIRED;
		} catch (CertificateNotYetValidException e) {
			return CertificateChainStatus.NOT_YET_VALID;
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			return CertificateChainStatus.UNSUPPORTED;
		} catch (GeneralSecurityException e) {
			return CertificateChainStatus.INVALID;
		}
	}
}
