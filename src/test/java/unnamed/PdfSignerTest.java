/*
 * Signs a test PDF with PdfSigner using the demo key, loaded once from its PKCS#12 resource, then
 * reads the signed file back with the PDF library to check what was written. request builds each
 * SignRequest and sets a field rectangle only for the rectangle display mode; sign writes to a
 * temporary file and returns a reader on it. The cases cover the rule on field name versus
 * rectangle, rendering modes, a reason outside Latin-1, every certification level, and signatures
 * larger than the space first set aside.
 */
package unnamed;

import static org.junit.Assert.*;

import com.lowagie.text.pdf.*;
import com.renrarix.core.service.CertificationLevelEnum;
import com.renrarix.core.service.SignatureAppearanceData.SignatureRenderingModeEnum;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/** PdfSigner's branches, called directly with the demo key. */
public class PdfSignerTest {

	static PrivateKey key;
	static Certificate[] chain;

	@BeforeClass
	public static void demoKey() throws Exception {
		KeyStore demo = KeyStore.getInstance("PKCS12");
		// The resource is read from the class path, and the first alias gives both the key and its
		// chain.
		demo.load(DemoKeyStore.class.getResourceAsStream("/com/renrarix/gui/common/digi/demo.p12"), "demo123".toCharArray());
		String alias = demo.aliases().nextElement();
		key = (PrivateKey) demo.getKey(alias, "demo123".toCharArray());
		chain = demo.getCertificateChain(alias);
		FontSelector.initialize();
	}

	static SignRequest request(SignatureFieldDisplay visibility) {
		SignRequest r = new SignRequest();
		r.visibility = visibility;
		r.privateKey = key;
		r.certificateChain = chain;
		r.options = new SignOptions();
		// Other modes leave both the name and the rectangle unset; a test sets a field name itself
		// when it needs one.
		if (visibility == SignatureFieldDisplay.FIELD_RECTANGLE)
			r.fieldRectangle = new Rectangle2D.Float(100, 500, 200, 80);
		return r;
	}

	static PdfReader sign(SignRequest request) throws Exception {
		File signed = File.createTempFile("signed", ".pdf");
		new PdfSigner().sign(SigningJobsTest.pdf("signer", true), signed, null, request);
		return new PdfReader(signed.getPath());
	}

	@Test
	public void visibleSignatureNeedsEitherFieldNameOrRectangle() throws Exception {
		// FIELD_NAME with no name, and FIELD_RECTANGLE with a name as well, are each expected to
		// fail.
		SignRequest neither = request(SignatureFieldDisplay.FIELD_NAME), both = request(SignatureFieldDisplay.FIELD_RECTANGLE);
		both.fieldName = "Sig1";
		for (SignRequest r : new SignRequest[] { neither, both }) {
			try {
				sign(r);
				fail();
			} catch (ApplicationRuntimeException e) {
				// The message prefix shows which rule was broken, so each case must fail for its
				// own reason.
				assertTrue(e.getMessage(), e.getMessage().startsWith(r == neither ? "You have to specify" : "You can not specify both"));
			}
		}
	}

	/**
	 * Each case: mode, graphic, logo, reason; then the images in the file and how often the signer's
	 * name is drawn.
	 */
	@Test
	public void renderingModes() throws Exception {
		File image = SigningJobsTest.image("mode.png");
		Object[][] cases = { { SignatureRenderingModeEnum.NAME_AND_TEXT, null, null, 0, 2 },
				{ SignatureRenderingModeEnum.ONLY_TEXT, null, null, 0, 1 },
				{ SignatureRenderingModeEnum.GRAPHIC_AND_TEXT, image.getPath(), null, 1, 1 },
				{ SignatureRenderingModeEnum.GRAPHIC_AND_TEXT, null, null, 0, 1 },
				{ SignatureRenderingModeEnum.ONLY_TEXT, null, image.getPath(), 1, 1 } };
		for (Object[] k : cases) {
			SignRequest r = request(SignatureFieldDisplay.FIELD_RECTANGLE);
			r.options.appearance.renderingMode = (SignatureRenderingModeEnum) k[0];
			r.options.appearance.graphicFilename = (String) k[1];
			// A logo is shown only in the cases that give a logo file.
			r.options.appearance.showLogo = k[2] != null;
			r.options.appearance.logoFilename = (String) k[2];
			PdfReader pdf = sign(r);
			int images = 0;
			StringBuilder content = new StringBuilder();
			// Object numbers start at 1, and every stream in the file is counted, not only the
			// field's appearance.
			for (int i = 1; i < pdf.getXrefSize(); i++) {
				PdfObject o = pdf.getPdfObject(i);
				if (o != null && o.isStream()) {
					// A stream counts as an image when its Subtype is /Image.
					images += PdfName.IMAGE.equals(((PRStream) o).get(PdfName.SUBTYPE)) ? 1 : 0;
					// ISO-8859-1 maps each byte to one char, so any stream's bytes become
					// searchable text.
					content.append(new String(PdfReader.getStreamBytes((PRStream) o), StandardCharsets.ISO_8859_1));
				}
			}
			assertEquals(Arrays.toString(k), k[3], images);
			// The -1 limit keeps trailing empty pieces, so a name at the very end still counts:
			// text holding the name twice splits into three pieces, which gives 2.
			assertEquals(Arrays.toString(k), k[4], content.toString().split("DigiSigner", -1).length - 1);
		}
	}

	@Test
	public void textOutsideLatin1IsWrittenInTheEmbeddedUnicodeFont() throws Exception {
		SignRequest r = request(SignatureFieldDisplay.FIELD_NAME);
		r.fieldName = "Sig1";
		r.options.reason = "Ελέγχθηκε";
		PdfReader pdf = sign(r);
		// Follows the widget's normal appearance to its FRM form and then into the n2 layer, whose
		// resources hold the font used for the text.
		PdfDictionary font = pdf.getAcroFields().getFieldItem("Sig1").getWidget(0).getAsDict(PdfName.AP).getAsStream(PdfName.N)
				.getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).getAsStream(new PdfName("FRM"))
				.getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).getAsStream(new PdfName("n2"))
				.getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
		// The first font of that layer is the one checked.
		PdfDictionary f = font.getAsDict((PdfName) font.getKeys().iterator().next());
		// Identity-H encoding and the DejaVuSerif base font show that the Greek reason was written
		// in the embedded font.
		assertEquals(new PdfName(BaseFont.IDENTITY_H), f.getAsName(PdfName.ENCODING));
		assertTrue(f.getAsName(PdfName.BASEFONT).toString().endsWith("DejaVuSerif"));
	}

	@Test
	public void certificationLevels() throws Exception {
		for (CertificationLevelEnum level : CertificationLevelEnum.values()) {
			SignRequest r = request(SignatureFieldDisplay.INVISIBLE);
			r.options.certificationLevel = level;
			// This relies on the enum's ordinals matching the level numbers the reader reports.
			assertEquals(level.ordinal(), sign(r).getCertificationLevel());
		}
	}

	@Test
	public void retriesWhenTheReservedSizeIsTooSmall() throws Exception {
		SignRequest r = request(SignatureFieldDisplay.INVISIBLE);
		// Thirty copies of the demo certificate make the signature large; the Contents string must
		// then exceed 15000 bytes and still verify.
		r.certificateChain = new Certificate[30];
		Arrays.fill(r.certificateChain, chain[0]);
		AcroFields fields = sign(r).getAcroFields();
		assertTrue(fields.getSignatureDictionary("Signature1").getAsString(PdfName.CONTENTS).getOriginalBytes().length > 15000);
		assertTrue(fields.verifySignature("Signature1").verify());
	}

	/** The demo certificate and one whose name is made just long enough for a 15001-byte signature. */
	@Test
	public void retriesWhenTheSignatureIsOneByteOverTheReservedSize() throws Exception {
		KeyPair k = SignedPdfs.keys();
		Certificate[] longChain = { chain[0], null };
		// Only its 32-byte length, which is that of a SHA-256 digest, matters to the size
		// measured.
		byte[] hash = new byte[32];
		// Grows or shrinks the name by the difference until the encoded signature is exactly 15001
		// bytes: a first size of 14900 with n = 1 gives n = 102 on the next pass. The loop ends
		// only on an exact hit.
		for (int n = 1, size = 0; size != 15001; n += 15001 - size) {
			longChain[1] = SignedPdfs.cert("CN=" + "x".repeat(n), k.getPublic(), "CN=Issuer", k.getPrivate(), -SignedPdfs.DAY, SignedPdfs.DAY, false);
			// Measured with the same key and SHA-256 that the signature made below reports.
			size = new PdfPKCS7(key, longChain, null, "SHA-256", null, false).getEncodedPKCS7(hash, Calendar.getInstance()).length;
		}
		SignRequest r = request(SignatureFieldDisplay.INVISIBLE);
		r.certificateChain = longChain;
		PdfPKCS7 signature = sign(r).getAcroFields().verifySignature("Signature1");
		assertTrue(signature.verify());
		assertEquals("SHA256", signature.getHashAlgorithm());
	}
}
