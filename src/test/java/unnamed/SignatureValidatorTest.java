/*
 * Checks SignatureValidator on PDFs signed by SignedPdfs with fresh keys. Each file is validated
 * on field Sig1, with no password, against a list of certificate sources, and trusting turns one
 * certificate, or none, into such a source. The tests cover coverage, tampering, signer identity
 * and expiry, trusted and untrusted time stamps, certification level with a check that the file is
 * left closed, and a missing file.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.SignedPdfs.DAY;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.renrarix.core.service.CertificationLevelEnum;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SignatureValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final SignatureValidator validator = new SignatureValidator();

	private static CertificateSource trusting(X509Certificate c) {
		// CertificateSource has one method, so a lambda serves; a null certificate gives a source
		// that returns null.
		return () -> c == null ? null : Collections.singletonList(c);
	}

	private SignatureValidationResult validate(File f, CertificateSource... sources) {
		return validator.validateSignature(f, null, "Sig1", Arrays.asList(sources));
	}

	@Test
	public void coverageIntegrityAndSignerIdentity() throws Exception {
		KeyPair k = SignedPdfs.keys();
		X509Certificate cert = SignedPdfs.selfSigned("CN=Tester", k, -DAY, DAY);
		File signed = SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), cert, PdfSignatureAppearance.SELF_SIGNED, 0, null);
		CertificateSource store = trusting(cert);
		// The empty source and one holding another certificate on the same key are passed over;
		// the result names the source that holds the signer's own certificate.
		SignatureValidationResult r = validate(signed, trusting(null), store, trusting(SignedPdfs.selfSigned("CN=Other", k, -DAY, DAY)));
		assertEquals(Arrays.asList("Tester", "Testing", "Lab"), Arrays.asList(r.signerName, r.reason, r.location));
		assertTrue(r.isDocumentIntact && r.isWholeDocumentCovered && r.certCheckSuccessful && r.signDate != null);
		assertSame(store, r.identifiedAgainstKeyStore);
		assertEquals(cert, r.certificateInfo.certificate);
		assertFalse(r.timeStampFromTsa || r.timeStampCheckSuccessful);

		File appended = tmp.newFile();
		// Append mode adds an update after the signed bytes, so they stay intact but no longer
		// cover the whole file.
		PdfStamper st = new PdfStamper(new PdfReader(signed.getPath()), new FileOutputStream(appended), '\0', true);
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Title", "Changed");
		st.setMoreInfo(info);
		st.close();
		r = validate(appended, store);
		assertTrue(r.isDocumentIntact && !r.isWholeDocumentCovered);

		byte[] b = Files.readAllBytes(signed.toPath());
		// ISO-8859-1 keeps string indexes equal to byte offsets. "CreationDate(D:" is 15
		// characters, so + 16 lands on the date's second digit, and XOR 1 turns a '2' into a '3'
		// without changing the file's length.
		b[new String(b, "ISO-8859-1").indexOf("CreationDate(D:") + 16] ^= 1;
		Files.write(signed.toPath(), b);
		assertFalse(validate(signed, store).isDocumentIntact);

		// With no source holding the certificate, the signer is not identified.
		r = validate(SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), cert, PdfSignatureAppearance.WINCER_SIGNED, 0, null), trusting(null));
		assertEquals(CertificateChainStatus.NOT_IDENTIFIED, r.certCheckFailureReason);
		assertFalse(r.certCheckSuccessful);
		// Both validity offsets are negative, and the result is EXPIRED even though this
		// certificate is trusted.
		X509Certificate expired = SignedPdfs.selfSigned("CN=Old", k, -3 * DAY, -DAY);
		File old = SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), expired, PdfSignatureAppearance.WINCER_SIGNED, 0, null);
		assertEquals(CertificateChainStatus.EXPIRED, validate(old, trusting(expired)).certCheckFailureReason);
	}

	@Test
	public void timeStampCountsOnlyWhenItsAuthorityIsTrusted() throws Exception {
		KeyPair k = SignedPdfs.keys(), tsaKeys = SignedPdfs.keys();
		X509Certificate cert = SignedPdfs.selfSigned("CN=Tester", k, -DAY, DAY);
		X509Certificate tsaCert = SignedPdfs.cert("CN=TSA", tsaKeys.getPublic(), "CN=TSA", tsaKeys.getPrivate(), -DAY, DAY, true);
		File signed = SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), cert, null, 0, new Object[] { tsaKeys, tsaCert });
		// When only the signer is trusted, the stamp is found and matches the document, yet it
		// does not pass, and no sign date is given.
		SignatureValidationResult r = validate(signed, trusting(cert));
		assertTrue(r.timeStampFromTsa && r.timeStampAppliesToDocument && r.isDocumentIntact);
		assertFalse(r.timeStampCheckSuccessful);
		assertNull(r.signDate);
		// Adding the authority's certificate as a source makes the stamp pass and sets the sign
		// date.
		r = validate(signed, trusting(cert), trusting(tsaCert));
		assertTrue(r.timeStampCheckSuccessful);
		assertNotNull(r.signDate);

		// Here the stamp gets the signer's key pair with the authority's certificate, and it fails
		// even with that certificate trusted.
		File forged = SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), cert, null, 0, new Object[] { k, tsaCert });
		r = validate(forged, trusting(cert), trusting(tsaCert));
		assertTrue(r.timeStampFromTsa && r.timeStampAppliesToDocument);
		assertFalse(r.timeStampCheckSuccessful);
		assertNull(r.signDate);
		// With the extra true, the stamp is reported as not applying to the document, and no sign
		// date results.
		File otherImprint = SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), cert, null, 0, new Object[] { tsaKeys, tsaCert, true });
		r = validate(otherImprint, trusting(cert), trusting(tsaCert));
		assertFalse(r.timeStampAppliesToDocument);
		assertNull(r.signDate);
	}

	@Test
	public void certificationLevel() throws Exception {
		KeyPair k = SignedPdfs.keys();
		File signed = SignedPdfs.sign(tmp.getRoot(), null, k.getPrivate(), SignedPdfs.selfSigned("CN=Tester", k, -DAY, DAY),
				PdfSignatureAppearance.WINCER_SIGNED, PdfSignatureAppearance.CERTIFIED_FORM_FILLING, null);
		// Validating with no sources still reports the level.
		assertEquals(CertificationLevelEnum.CERTIFIED_FORM_FILLING, validate(signed).certificationLevel);
		assertEquals(CertificationLevelEnum.CERTIFIED_FORM_FILLING, validator.getDocumentCertificationLevel(signed, null));
		assertEquals(CertificationLevelEnum.NOT_CERTIFIED, validator.getDocumentCertificationLevel(new File(tmp.getRoot(), "plain.pdf"), null));
		assertEquals("the validator left the file open", 0, openHandles(signed));
	}

	/** Descriptors of this process open on f. */
	private static long openHandles(File f) throws Exception {
		// toRealPath resolves any links in f's path, so it can equal the targets of the
		// /proc/self/fd entries, a directory found on Linux.
		Path real = f.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(p -> {
				try {
					// An entry closed during the listing can no longer be read and is not counted.
					return Files.readSymbolicLink(p).equals(real);
				} catch (Exception e) {
					return false;
				}
			}).count();
		}
	}

	@Test(expected = ApplicationRuntimeException.class)
	public void missingFileFails() {
		validate(new File(tmp.getRoot(), "none.pdf"));
	}
}
