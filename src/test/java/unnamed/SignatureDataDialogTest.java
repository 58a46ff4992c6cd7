package unnamed;

import com.renrarix.core.service.CertificationLevelEnum;
import java.security.KeyPair;
import org.junit.Test;

/** Every combination of validity, certification, signer status and time stamp finds its messages and icons. */
public class SignatureDataDialogTest {

	@Test
	public void everyOutcomeHasItsMessagesAndIcons() throws Exception {
		KeyPair k = SignedPdfs.keys();
		SignatureValidationResult r = new SignatureValidationResult();
		r.certificateInfo = new CertificateVerifier().getCertificateData(SignedPdfs.selfSigned("CN=Tester", k, -SignedPdfs.DAY, SignedPdfs.DAY));
		for (CertificationLevelEnum level : CertificationLevelEnum.values()) {
			for (int i = 0; i < 8 * 3; i++) {
				for (CertificateChainStatus status : CertificateChainStatus.values()) {
					r.certificationLevel = level;
					r.isDocumentIntact = (i & 1) != 0;
					r.isWholeDocumentCovered = (i & 2) != 0;
					r.signerName = (i & 4) != 0 ? "Tester" : null;
					r.timeStampFromTsa = r.timeStampAppliesToDocument = i >= 8;
					r.timeStampCheckSuccessful = i >= 16;
					r.certCheckSuccessful = status == CertificateChainStatus.OK;
					r.certCheckFailureReason = status;
					new SignatureDataDialog(null, r).dispose();
				}
			}
		}
	}
}
