/*
 * Starts the program and works its help menu: each help page link should log that its URL cannot
 * be opened, and About should show the version. A failed signing must show an error dialog with a
 * report button, while a plain error dialog shows none. Starting the applet must install a web
 * viewer controller whose licence check returns LICENSE_OK.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.DocumentLifeTest.shown;
import static unnamed.LicenseCheckerTest.*;

import com.renrarix.gui.signer.Main;
import com.renrarix.gui.web.DigiApplet;

import java.awt.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.*;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.viewer.LicenseManager.LicenseResult;
import org.junit.*;
import org.junit.rules.Timeout;

/** Help menu and About of the started program, error dialogs, and the applet variant. */
public class HelpAndDialogsTest {
	static final String REPORT = "digiSigner.dialog.message.button.sendReport.label";

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@Test
	public void helpMenuAsksDesktopAndShowsAbout() throws Exception {
		// Starts without a file argument.
		Main.main(new String[0]);
		for (String page : new String[] { "tutorial", "downloads" }) {
			// invokeAndWait makes the click finish before the log is checked.
			SwingUtilities.invokeAndWait(menuItem("digiSigner.menu.help." + page + ".label")::doClick);
			assertTrue(LOG.contains("Cannot open " + Messages.getString("digiSigner.menu.help." + page + ".url")));
		}
		SwingUtilities.invokeAndWait(menuItem("digiSigner.menu.help.feedback.label")::doClick);
		// invokeLater, because the About dialog is modal and would hold up invokeAndWait until
		// closed; shown then polls for the window.
		EventQueue.invokeLater(menuItem("viewer.menu.about.label")::doClick);
		AboutDialog about = shown(AboutDialog.class);
		assertTrue(all(about).stream().anyMatch(c -> c instanceof JLabel
				&& ((JLabel) c).getText().equals(Messages.format("digiSigner.dialog.about.version.msg", UserPreferences.getVersion()))));
		click(about, "digiSigner.button.close.label");
		assertFalse(about.isShowing());
	}

	@Test
	public void signingErrorOffersReportPlainErrorDoesNot() throws Exception {
		// Bytes that only begin like a PDF, so signing fails.
		File damaged = File.createTempFile("damaged", ".pdf");
		Files.write(damaged.toPath(), "%PDF-1.4 damaged".getBytes());
		// A fresh controller and an empty request are enough to reach the failure.
		new SignTask(new SigningViewerController(Messages.getBundle()), damaged, null, new SignRequest()).execute();
		ReportMailDialog d = shown(ReportMailDialog.class);
		assertEquals(Messages.getString("digiSigner.dialog.error.title"), d.getTitle());
		assertEquals(Messages.getString("digiSigner.dialog.signPdf.signError.msg"), DocumentLifeTest.find(d, JOptionPane.class).getMessage());
		click(d, REPORT);
		// Pressing the report button leaves the error dialog open.
		assertTrue(d.isShowing());
		click(d, OK);
		assertFalse(d.isShowing());

		// Also queued with invokeLater, as the error dialog is modal.
		EventQueue.invokeLater(() -> ErrorDialogs.showError(new Exception(), null, "digiSigner.dialog.openKeyStore.wrongPasswordError.msg"));
		ReportMailDialog plain = shown(ReportMailDialog.class);
		// A plain error dialog has no report button.
		assertNull(with(plain, AbstractButton.class, REPORT));
		click(plain, OK);
	}

	@Test
	public void appletStartsViewerWithWebControllerAndLicenceManager() throws Exception {
		// The factory property is restored in finally, whatever the applet set, so other tests
		// keep their own factory.
		String factory = System.getProperty("org.icepdf.ri.factoryClass");
		DigiApplet applet = new DigiApplet();
		try {
			applet.init();
			applet.start();
			// The check uses the factory in force while the applet runs, before the property is
			// restored.
			assertEquals(LicenseResult.LICENSE_OK, ViewerObjectsFactory.getInstance().createLicenseManager().checkLicense(true));
		} finally {
			if (factory == null)
				System.clearProperty("org.icepdf.ri.factoryClass");
			else
				System.setProperty("org.icepdf.ri.factoryClass", factory);
		}
		// The applet shows a start message, and a showing frame listens through the web
		// controller.
		assertTrue(all(applet.getContentPane()).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("DigiSigner started")));
		assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing()
				&& Arrays.stream(f.getWindowListeners()).anyMatch(l -> l instanceof DigiSignerViewerController)));
	}
}
