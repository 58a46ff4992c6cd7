/*
 * Signs an encrypted copy of a PDF with the demo key, opens it in the viewer with its password
 * answered, and clicks the signature field to check the details dialog, its certificate dialog and
 * how both close. A changed copy is then made by an incremental update and the original is
 * deleted. The still-open document is clicked again; after it is closed, the changed copy is
 * opened in the same window and clicked a third time, each click queuing the same runnable.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.*;
import org.icepdf.core.views.swing.PageViewComponentImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Job: a click on a signed field of an encrypted PDF shows its details, its certificate, and the
 * cached result again; after a close, a changed copy opened in the same window shows its own result.
 */
public class SignatureDetailsTest {

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	static List<String> texts(JComponent c, List<String> out) {
		// Depth first, labels and text fields at any depth add their text.
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JLabel || k instanceof JTextField)
				out.add(k instanceof JLabel ? ((JLabel) k).getText() : ((JTextField) k).getText());
			if (k instanceof JComponent)
				texts((JComponent) k, out);
		}
		return out;
	}

	@Test
	public void clickOnSignedFieldShowsDetails() throws Exception {
		KeyStore demo = KeyStore.getInstance("PKCS12");
		demo.load(DemoKeyStore.class.getResourceAsStream("/com/renrarix/gui/common/digi/demo.p12"), "demo123".toCharArray());
		String alias = demo.aliases().nextElement();
		// The password given here is the one the viewer prompt and PdfReader get later.
		File pdf = SignedPdfs.sign(Files.createTempDirectory("details").toFile(), "secret", (PrivateKey) demo.getKey(alias, "demo123".toCharArray()),
				(X509Certificate) demo.getCertificate(alias), PdfSignatureAppearance.WINCER_SIGNED, 0, null);
		DemoKeyStore.getInstance().getEntries();
		// Started before the viewer opens the file so the password prompt is answered; join waits
		// until it has been.
		Thread answer = DocumentLifeTest.answer("secret");
		SigningViewerController c = DocumentLifeTest.start(pdf);
		answer.join();
		Runnable click = () -> {
			PageViewComponentImpl page = DocumentLifeTest.find(c.getViewerFrame(), PageViewComponentImpl.class);
			// One click at a fixed point is sent straight to the page view's mouse handler.
			page.mouseClicked(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 842 - 650, 1, false));
		};
		SwingUtilities.invokeLater(click);
		SignatureDataDialog details = DocumentLifeTest.shown(SignatureDataDialog.class);
		List<String> shown = texts(details.getRootPane(), new ArrayList<String>());
		// Each key is checked separately, so a failure names the missing message.
		for (String key : new String[] { "document.valid.msg", "signer.valid.currentUser.msg", "timestamp.local.msg" })
			assertTrue(key, shown.contains(Messages.getString("digiSigner.dialog.signatureData.validity." + key)));
		assertTrue(shown.containsAll(List.of(Messages.format("digiSigner.dialog.signatureData.validity.overall.valid.msg", "DigiSigner Demo"), "Testing", "Lab")));

		// The first button in the details dialog opens the certificate dialog.
		SwingUtilities.invokeAndWait(() -> DocumentLifeTest.find(details, JButton.class).doClick());
		CertificateDialog cert = DocumentLifeTest.shown(CertificateDialog.class);
		assertTrue(texts(cert.getRootPane(), new ArrayList<String>()).contains("CN=DigiSigner Demo,O=DigiSigner Demo"));
		// The root pane's Escape binding is run directly, as pressing Escape would run it.
		SwingUtilities.invokeAndWait(() -> cert.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(new ActionEvent(cert, ActionEvent.ACTION_PERFORMED, null)));
		assertFalse(cert.isShowing());
		// Found by position, as the second child of the content pane's third component, so a
		// layout change moves it.
		JButton close = (JButton) ((JPanel) details.getContentPane().getComponent(2)).getComponent(1);
		SwingUtilities.invokeAndWait(close::doClick);
		assertFalse(details.isShowing());

		File changed = new File(pdf.getParent(), "changed.pdf");
		// Append mode keeps the signed bytes and adds a new Info title after them.
		PdfStamper st = new PdfStamper(new PdfReader(pdf.getPath(), "secret".getBytes()), new FileOutputStream(changed), '\0', true);
		st.setMoreInfo(new HashMap<String, String>(Map.of("Title", "Changed")));
		st.close();
		// The original is removed before the second click, so that dialog is shown with the file
		// gone.
		assertTrue(pdf.delete());
		SwingUtilities.invokeLater(click);
		SignatureDataDialog again = DocumentLifeTest.shown(SignatureDataDialog.class);
		// The second click builds a new dialog rather than showing the first one again.
		assertNotSame(details, again);
		SwingUtilities.invokeAndWait(() -> again.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(new ActionEvent(again, ActionEvent.ACTION_PERFORMED, null)));
		assertFalse(again.isShowing());

		SwingUtilities.invokeAndWait(c::closeDocument);
		answer = DocumentLifeTest.answer("secret");
		// Queued with invokeLater so the password prompt can be answered while the document opens.
		SwingUtilities.invokeLater(() -> c.openDocument(changed.getPath()));
		answer.join();
		SwingUtilities.invokeLater(click);
		SignatureDataDialog third = DocumentLifeTest.shown(SignatureDataDialog.class);
		// The appended update shows as a valid but modified document.
		assertTrue(texts(third.getRootPane(), new ArrayList<String>()).contains(Messages.getString("digiSigner.dialog.signatureData.validity.document.valid.modified.msg")));
		SwingUtilities.invokeAndWait(third::dispose);
	}
}
