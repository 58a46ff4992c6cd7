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
			// i % 7 meets every status, and OK (i = 0, 7, 14, 21) with every intact/covered pair.
			for (int i = 0; i < 8 * 3; i++) {
				r.certificationLevel = level;
				r.isDocumentIntact = (i & 1) != 0;
				r.isWholeDocumentCovered = (i & 2) != 0;
				r.signerName = (i & 4) != 0 ? "Tester" : null;
				r.timeStampFromTsa = r.timeStampAppliesToDocument = i >= 8;
				r.timeStampCheckSuccessful = i >= 16;
				r.certCheckFailureReason = CertificateChainStatus.values()[i % 7];
				r.certCheckSuccessful = r.certCheckFailureReason == CertificateChainStatus.OK;
				new SignatureDataDialog(null, r).dispose();
			}
		}
	}
}
