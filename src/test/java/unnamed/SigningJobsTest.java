/*
 * Drives the signing program through its Swing interface on PDFs made by pdf(). Each test starts a
 * controller, opens the sign dialog and clicks sign. It then waits for the controller's signable
 * document object to be replaced, checks the signature covering the whole file, and answers the
 * message that follows. Helpers poll windows every 50 ms. They use invokeLater for any action that
 * opens a modal dialog, because invokeAndWait would block until that dialog closed, and
 * invokeAndWait otherwise. Settings live in a shared configuration that tests change directly and
 * that defaults() resets after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.*;
import com.renrarix.core.service.CertificationLevelEnum;
import com.renrarix.core.service.HashAlgorithmEnum;
import com.renrarix.core.service.SignatureAppearanceData.SignatureRenderingModeEnum;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import tsa.TsaServer;

/** The signing jobs, each from the program's start with PDFs made here and the demo certificate. */
public class SigningJobsTest {

	/**
	 * Bounds each test, because answer() and sign() poll without end until their window or
	 * document appears.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(90);

	/**
	 * Created on the first pdf() call and shared by all later tests; image() relies on pdf()
	 * having run first.
	 */
	static File dir;

	/** A two-page A4 PDF; with an empty signature field "Sig1" on page 1 if field is set. */
	static File pdf(String name, boolean field) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("signing").toFile();
		File f = new File(dir, name + ".pdf");
		Document d = new Document();
		// Document() uses A4 (595 x 842 points), which is where the 842 in the coordinate checks
		// below comes from.
		PdfWriter w = PdfWriter.getInstance(d, new FileOutputStream(f));
		d.open();
		d.add(new Paragraph("First page"));
		if (field) {
			// The field is added before newPage(), so its widget (100,500)-(300,580) lands on page
			// 1.
			PdfFormField sig = PdfFormField.createSignature(w);
			sig.setWidget(new Rectangle(100, 500, 300, 580), null);
			sig.setFieldName("Sig1");
			w.addAnnotation(sig);
		}
		d.newPage();
		d.add(new Paragraph("Second page"));
		d.close();
		return f;
	}

	static File image(String name) throws Exception {
		File f = new File(dir, name);
		// A blank 40 x 20 PNG, enough to be a readable image for the graphic and logo settings.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/**
	 * Tests assign fields on the returned object and rely on the sign dialog seeing those changes.
	 */
	static SignOptions settings() {
		return SignatureConfig.getInstance().getSettings();
	}

	@After
	public void defaults() {
		// Keeps the options one test sets (TSA URL, proxy, certification level) from reaching the
		// next test.
		SignatureConfig.getInstance().saveSettings(SignatureConfig.createDefaultSettings());
	}

	/** Opens the sign dialog with the tool bar's sign button. */
	static SignatureDialog openDialog(SigningViewerController c) throws Exception {
		SwingUtilities.invokeLater(() -> c.getStandardSignButton().setSelected(true));
		return DocumentLifeTest.shown(SignatureDialog.class);
	}

	static void click(SignatureDialog d) {
		SwingUtilities.invokeLater(d.controller.signButton::doClick);
	}

	/** Signs and waits until the signed document is loaded; returns its signature covering it all, checked. */
	static PdfPKCS7 sign(SigningViewerController c, SignatureDialog d) throws Exception {
		// Compared by reference: signing replaces the document object, so the loop ends once a new
		// one is loaded.
		Object before = c.getSignableDocument();
		click(d);
		while (c.getSignableDocument() == before)
			Thread.sleep(50);
		// An empty task run and awaited on the event thread lets events queued before it finish
		// first.
		SwingUtilities.invokeAndWait(() -> { });
		AcroFields fields = new PdfReader(c.getSignableDocument().getFile().getPath()).getAcroFields();
		// Earlier signatures cover only their own revision, so the one covering the whole file is
		// the newest. verify() checks its digest against the file.
		for (Object name : fields.getSignatureNames())
			if (fields.signatureCoversWholeDocument((String) name)) {
				PdfPKCS7 pkcs7 = fields.verifySignature((String) name);
				assertTrue(pkcs7.verify());
				return pkcs7;
			}
		throw new AssertionError("no signature covers the whole document");
	}

	/** Waits for a message or question, answers it with Yes (OK), and returns its text. */
	static String answer() throws Exception {
		while (true) {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w.isShowing() && w instanceof JDialog ? DocumentLifeTest.find((JDialog) w, JOptionPane.class) : null;
				if (p != null) {
					// YES_OPTION and OK_OPTION are both 0, so this one answer acknowledges
					// messages and accepts questions. Setting the value closes the pane's dialog,
					// and the following empty call lets that closing finish.
					SwingUtilities.invokeAndWait(() -> p.setValue(JOptionPane.YES_OPTION));
					SwingUtilities.invokeAndWait(() -> { });
					return String.valueOf(p.getMessage());
				}
			}
			Thread.sleep(50);
		}
	}

	static void press(Container c, String labelKey) throws Exception {
		for (java.awt.Component k : c.getComponents()) {
			// Searches nested containers and clicks each button whose text equals the localised
			// label.
			if (k instanceof AbstractButton && Messages.getString(labelKey).equals(((AbstractButton) k).getText()))
				SwingUtilities.invokeLater(((AbstractButton) k)::doClick);
			else if (k instanceof Container)
				press((Container) k, labelKey);
		}
	}

	/**
	 * Each widget gives five numbers: page, llx, lly, urx, ury.
	 */
	static float[] position(SigningViewerController c, String field) throws Exception {
		return new PdfReader(c.getSignableDocument().getFile().getPath()).getAcroFields().getFieldPositions(field);
	}

	@Test
	public void signsInvisibly() throws Exception {
		SigningViewerController c = DocumentLifeTest.start(pdf("invisible", false));
		sign(c, openDialog(c));
		assertEquals(Messages.format("digiSigner.dialog.documentSigned.success.msg"), answer());
		// Index 3 is urx, which is 0 for an invisible signature's empty rectangle.
		assertEquals(0f, position(c, "Signature1")[3], 0f);
		assertTrue(c.getViewerFrame().getTitle().endsWith("*]"));
	}

	@Test
	public void signsTheDraggedRectangle() throws Exception {
		SigningViewerController c = DocumentLifeTest.start(pdf("rectangle", false));
		SignOptions o = settings();
		// Graphic-and-text mode with logo, frame and name shown requires both image files to be
		// readable.
		o.appearance.renderingMode = SignatureRenderingModeEnum.GRAPHIC_AND_TEXT;
		o.appearance.graphicFilename = image("graphic.png").getPath();
		o.appearance.showLogo = o.appearance.showFrame = o.appearance.showDistinguishedName = true;
		o.appearance.logoFilename = o.appearance.graphicFilename;
		SwingUtilities.invokeAndWait(() -> {
			// At zoom 1, one component pixel equals one PDF point, so the mouse coordinates below
			// map straight to page units.
			c.setZoom(1f);
			c.setDocumentToolMode(1001);
		});
		RectangleSelectPageView page = DocumentLifeTest.find(c.getViewerFrame(), RectangleSelectPageView.class);
		SwingUtilities.invokeAndWait(() -> {
			page.mousePressed(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 200, 1, false));
			page.mouseDragged(new MouseEvent(page, MouseEvent.MOUSE_DRAGGED, 0, 0, 300, 300, 1, false));
		});
		// The release opens the modal sign dialog, so it is posted rather than awaited.
		SwingUtilities.invokeLater(() -> page.mouseReleased(new MouseEvent(page, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 300, 1, false)));
		sign(c, DocumentLifeTest.shown(SignatureDialog.class));
		// Traced: the drag from (100,200) to (300,300) gives page 1, llx 100, lly 842-300=542, urx
		// 300, ury 842-200=642, because component y grows downward; the tolerance is 0.5.
		assertArrayEquals(new float[] { 1, 100, 842 - 300, 300, 842 - 200 }, position(c, "Signature1"), 0.5f);
	}

	@Test
	public void refusesMissingGraphicOrLogoAndNoCertificate() throws Exception {
		SigningViewerController c = DocumentLifeTest.start(pdf("refusals", true));
		String notImage = new File(dir, "notimage.png").getPath();
		Files.write(new File(notImage).toPath(), "text".getBytes());
		// Opens the dialog for the existing field "Sig1" without using the tool bar.
		SwingUtilities.invokeLater(() -> new SignPdfController(c, "Sig1").openSignDialog());
		SignatureDialog d = DocumentLifeTest.shown(SignatureDialog.class);
		// Each row holds the graphic path, the logo path (null turns the logo off) and the
		// expected message key part: empty graphic, non-image graphic, empty logo, non-image logo.
		String[][] cases = { { "", null, "graphicFilenameNotEnteredError" }, { notImage, null, "graphicFileWrongError" },
				{ image("g.png").getPath(), "", "logoFilenameNotEnteredError" }, { image("g.png").getPath(), notImage, "logoFileWrongError" } };
		for (String[] k : cases) {
			SignOptions o = new SignOptions();
			o.appearance.renderingMode = SignatureRenderingModeEnum.GRAPHIC_AND_TEXT;
			o.appearance.graphicFilename = k[0];
			o.appearance.showLogo = k[1] != null;
			o.appearance.logoFilename = k[1];
			SwingUtilities.invokeAndWait(() -> d.setSettings(o));
			click(d);
			// Each refusal leaves the same dialog open, so the next case reuses it.
			assertEquals(Messages.format("digiSigner.dialog.signPdf." + k[2] + ".msg"), answer());
		}
		// With all inputs valid except no chosen certificate, the refusal must be the certificate
		// one.
		SwingUtilities.invokeAndWait(() -> d.controller.certificateGroup.clearSelection());
		click(d);
		assertEquals(Messages.format("digiSigner.dialog.signPdf.certNotChosenError.msg"), answer());
		assertTrue(d.isShowing());
		// The dialog stays open after refusals, so it is cancelled and the test waits until it is
		// hidden.
		SwingUtilities.invokeAndWait(d.controller.cancelButton::doClick);
		while (d.isShowing())
			Thread.sleep(50);
	}

	@Test
	public void clickOnAnEmptyFieldSignsIt() throws Exception {
		SigningViewerController c = DocumentLifeTest.start(pdf("field", true));
		SwingUtilities.invokeAndWait(() -> c.setZoom(1f));
		RectangleSelectPageView page = DocumentLifeTest.find(c.getViewerFrame(), RectangleSelectPageView.class);
		// The click is at x 200, y 842-540=302, which is PDF point (200,540) and inside the field
		// (100,500)-(300,580).
		SwingUtilities.invokeLater(() -> page.mouseClicked(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 842 - 540, 1, false)));
		sign(c, DocumentLifeTest.shown(SignatureDialog.class));
		// Only "Sig1" may be listed: the empty field is signed instead of a new "Signature1" being
		// added.
		assertEquals("[Sig1]", new PdfReader(c.getSignableDocument().getFile().getPath()).getAcroFields().getSignatureNames().toString());
	}

	@Test
	public void timestampsWithPasswordPromptAndThroughProxy() throws Exception {
		TsaServer tsa = new TsaServer(0, "alice", "secret");
		try {
			SigningViewerController c = DocumentLifeTest.start(pdf("timestamp", false));
			// A username with no stored password makes each signing ask for one.
			settings().tsaUrl = "127.0.0.1:" + tsa.getPort() + "/";
			settings().tsaUsername = "alice";
			SignatureDialog d = openDialog(c);
			// The first round cancels the prompt and expects the cancel message. The second enters
			// "secret", and the success message is answered after the loop.
			for (String password : new String[] { null, "secret" }) {
				click(d);
				PasswordDialog prompt = DocumentLifeTest.shown(PasswordDialog.class);
				// setText(null) leaves the field empty.
				SwingUtilities.invokeAndWait(() -> prompt.passwordField.setText(password));
				press(prompt, password == null ? "digiSigner.button.cancel.label" : "digiSigner.button.ok.label");
				if (password == null)
					assertEquals(Messages.format("digiSigner.dialog.signPdf.signingProcessWasCanceled.msg"), answer());
			}
			answer();
			assertNotNull(new PdfReader(c.getSignableDocument().getFile().getPath()).getAcroFields().verifySignature("Signature1").getTimeStampToken());
			// Port 1 is not the server, so the token can only come through the proxy set to the
			// server's port.
			settings().tsaUrl = "http://localhost:1/";
			settings().proxyHost = "127.0.0.1";
			settings().proxyPort = tsa.getPort();
			// The imprint check passes only if the token stamps this signature's own digest.
			assertTrue(sign(c, openDialog(c)).verifyTimestampImprint());
			answer();
		} finally {
			tsa.stop();
		}
	}

	/** Picks the level in the sign dialog's shown "Certify:" combo. */
	static void certify(SignatureDialog d, CertificationLevelEnum level) throws Exception {
		JComboBox<?> combo = DocumentLifeTest.find(d, JComboBox.class);
		assertTrue(combo.isShowing());
		// The combo's index is taken as the enum's ordinal, so both must list levels in the same
		// order.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(level.ordinal()));
	}

	@Test
	public void certifiedDocuments() throws Exception {
		SigningViewerController c = DocumentLifeTest.start(pdf("certified", false));
		SignatureDialog d = openDialog(c);
		certify(d, CertificationLevelEnum.CERTIFIED_FORM_FILLING);
		sign(c, d);
		answer();
		assertEquals(PdfSignatureAppearance.CERTIFIED_FORM_FILLING, new PdfReader(c.getSignableDocument().getFile().getPath()).getCertificationLevel());
		// Once a document is certified, the reopened dialog shows the combo at index 0 and
		// disabled. The stored level is NOT_CERTIFIED after the next signing.
		d = openDialog(c);
		JComboBox<?> reset = DocumentLifeTest.find(d, JComboBox.class);
		assertEquals(0, reset.getSelectedIndex());
		assertFalse(reset.isEnabled());
		sign(c, d);
		answer();
		assertEquals(CertificationLevelEnum.NOT_CERTIFIED, settings().certificationLevel);

		c = DocumentLifeTest.start(pdf("locked", false));
		d = openDialog(c);
		certify(d, CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED);
		sign(c, d);
		answer();
		assertEquals(PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED, new PdfReader(c.getSignableDocument().getFile().getPath()).getCertificationLevel());
		SigningViewerController locked = c;
		// The locked document gets a modal warning instead of the dialog, so the press is posted.
		SwingUtilities.invokeLater(() -> locked.getAdvancedSignButton().setSelected(true));
		assertEquals(Messages.format("digiSigner.dialog.documentCertified.cantBeSigned.msg"), answer());
		// After the first warning is answered, no option pane may remain: one press gives one
		// warning.
		SwingUtilities.invokeAndWait(() -> { });
		for (Window w : Window.getWindows())
			assertFalse("warned twice", w.isShowing() && w instanceof JDialog && DocumentLifeTest.find((JDialog) w, JOptionPane.class) != null);
		SwingUtilities.invokeLater(() -> locked.getStandardSignButton().setSelected(true));
		assertEquals(Messages.format("digiSigner.dialog.documentCertified.cantBeSigned.msg"), answer());
	}

	@Test
	public void optionsAreSavedAndRestoredToDefaults() throws Exception {
		SigningViewerController c = DocumentLifeTest.start(pdf("options", false));
		// These options must reach the signature (hash algorithm) and the saved properties.
		settings().hashAlgorithm = HashAlgorithmEnum.SHA256;
		settings().proxyHost = "proxy.test";
		settings().reason = "Approved";
		assertEquals("SHA256", sign(c, openDialog(c)).getHashAlgorithm());
		answer();
		UserPreferences.getInstance().save();
		Properties saved = PropertiesIO.load(new File(UserPreferences.getInstance().getAppDir(), "digiSigner.properties").getPath());
		assertEquals("Approved", saved.getProperty("signature.reason"));
		assertEquals("SHA256", saved.getProperty("signature.hashAlgorithm"));
		assertEquals("proxy.test", saved.getProperty("signature.proxyServerHost"));

		SignatureDialog again = openDialog(c);
		// Restoring defaults asks for confirmation, which answer() accepts.
		press(again, "digiSigner.dialog.signPdf.appearance.restoreDefaults.button");
		answer();
		// The dialog shows an empty reason while the stored one is null. The hash algorithm stays
		// SHA256 but the proxy host is cleared.
		assertEquals("", again.getSettings().reason);
		assertNull(settings().reason);
		assertEquals(HashAlgorithmEnum.SHA256, settings().hashAlgorithm);
		assertNull(settings().proxyHost);
		// Cancelled so that no dialog stays open when the next test starts.
		SwingUtilities.invokeAndWait(again.controller.cancelButton::doClick);
	}
}
