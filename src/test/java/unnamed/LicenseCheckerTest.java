/*
 * Opens the licence dialog both from the started program's menu and through checkLicense, run on
 * the Swing thread as a FutureTask whose value is read after the dialog closes. Components are
 * found by the bundle text they show, and each test starts with no licence file. A root-logger
 * handler collects log messages so a test can wait for a given one.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.DocumentLifeTest.shown;
import static org.icepdf.ri.viewer.LicenseManager.LicenseResult.*;

import com.renrarix.gui.signer.Main;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.*;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.logging.*;

import javax.swing.*;

import org.icepdf.ri.viewer.LicenseManager.LicenseResult;
import org.junit.*;
import org.junit.rules.Timeout;

/** The licence dialog from the started program's menu, and LicenseChecker's branches. */
public class LicenseCheckerTest {
	static final String WRONG = "digiSigner.dialog.licenseData.wrongLicenseData.msg", OK = "digiSigner.button.ok.label";
	static final File FILE = new File(UserPreferences.getInstance().getAppDir(), "license.txt");
	/** Messages logged, e.g. the pages the desktop could not open. */
	static final List<String> LOG = new Vector<>();
	static {
		// Added once in a static block, so the handler serves every test for the rest of the JVM's
		// run.
		Logger.getLogger("").addHandler(new Handler() {
			public void publish(LogRecord r) { LOG.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}
	/**
	 * Wraps checkLicense(true); get returns its result once the check has finished.
	 */
	FutureTask<LicenseResult> result;

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@Before
	public void noFile() {
		// The directory is created in case it does not exist, so a saved licence has somewhere to
		// go.
		FILE.delete();
		FILE.getParentFile().mkdirs();
	}

	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<>();
		// A JMenu keeps its items in its popup menu, so they are reached through getMenuComponents
		// rather than getComponents.
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			list.add(k);
			if (k instanceof Container)
				list.addAll(all((Container) k));
		}
		return list;
	}

	/** The label, button or menu item showing the bundle text of the key. */
	static <T extends Component> T with(Container c, Class<T> type, String key) {
		// Only labels and buttons have their text compared, so the type asked for must be a label
		// or button class; the first trimmed match wins.
		for (Component k : all(c))
			if (type.isInstance(k) && Messages.getString(key).equals((k instanceof JLabel ? ((JLabel) k).getText() : ((AbstractButton) k).getText()).trim()))
				return type.cast(k);
		return null;
	}

	static void click(Container c, String key) throws Exception {
		// A key with no matching button makes with return null, and the method reference then
		// throws.
		SwingUtilities.invokeAndWait(with(c, AbstractButton.class, key)::doClick);
	}

	/** The menu item of a showing viewer window. */
	static JMenuItem menuItem(String key) {
		// The first showing frame with a menu bar that holds the item wins; each top-level menu is
		// searched once to test for the item and again to return it.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getJMenuBar() != null)
				for (MenuElement m : ((JFrame) f).getJMenuBar().getSubElements())
					if (with((JMenu) m, JMenuItem.class, key) != null)
						return with((JMenu) m, JMenuItem.class, key);
		return null;
	}

	LicenseDialog open() throws InterruptedException {
		result = new FutureTask<>(() -> LicenseChecker.getInstance().checkLicense(true));
		// Queued with invokeLater so this thread stays free to wait for the dialog and work it.
		EventQueue.invokeLater(result);
		return shown(LicenseDialog.class);
	}

	@Test
	public void menuItemShowsLicenceFileInDialog() throws Exception {
		// The saved pair fills the form, and the dialog also shows the wrong-data label.
		LicenseChecker.saveLicense("a@example.com", "KEY-1");
		Main.main(new String[0]);
		EventQueue.invokeLater(menuItem("digiSigner.menu.help.license.label")::doClick);
		LicenseDialog d = shown(LicenseDialog.class);
		assertEquals("a@example.com", d.emailField.getText());
		assertEquals("KEY-1", d.keyField.getText());
		assertNotNull(with(d, JLabel.class, WRONG));
		// Pressing Escape in the email field closes the dialog with the result CANCEL.
		SwingUtilities.invokeAndWait(() -> d.emailField.dispatchEvent(
				new KeyEvent(d.emailField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertFalse(d.isShowing());
		assertEquals(CANCEL, d.getResult());
	}

	@Test
	public void formChecksAnyKeyIsRefusedAndBuyOpensPage() throws Exception {
		// With no file, the check without a dialog reports demo mode.
		assertEquals(DEMO_MODE, LicenseChecker.getInstance().checkLicense(false));
		LicenseDialog d = open();
		assertEquals("", d.emailField.getText());
		assertNull(with(d, JLabel.class, WRONG));
		// OK with both fields empty brings up an error dialog whose option pane carries the
		// empty-fields message.
		click(d, OK);
		ReportMailDialog m = shown(ReportMailDialog.class);
		assertEquals(Messages.getString("digiSigner.dialog.licenseData.emailOrKeyEmptyError.msg"), DocumentLifeTest.find(m, JOptionPane.class).getMessage());
		click(m, OK);
		SwingUtilities.invokeAndWait(() -> {
			d.emailField.setText("a@example.com");
			d.keyField.setText("ANY-KEY");
		});
		click(d, OK);
		// The refusal arrives after the click returns, so the label is polled for; the dialog
		// stays open.
		while (with(d, JLabel.class, WRONG) == null)
			Thread.sleep(50);
		assertTrue(d.isShowing());
		click(d, "digiSigner.button.buyLicense.label");
		while (!LOG.contains("Cannot open " + Messages.getString("digiSigner.buyLicense.url")))
			Thread.sleep(50);
		click(d, "digiSigner.button.cancel.label");
		// Cancel ends the check in demo mode, and no licence file is written.
		assertEquals(DEMO_MODE, result.get());
		assertEquals(CANCEL, d.getResult());
		assertFalse(FILE.exists());
	}

	@Test
	public void emptyFileValueGivesPlainFormAndTitleBarCloseDemoMode() throws Exception {
		// An empty email value in the file gives a form with the key filled in but no wrong-data
		// label.
		LicenseChecker.saveLicense("", "KEY-1");
		LicenseDialog d = open();
		assertEquals("KEY-1", d.keyField.getText());
		assertNull(with(d, JLabel.class, WRONG));
		// Closing from the title bar also gives demo mode, but it leaves the dialog's result null,
		// unlike Escape or Cancel.
		SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		assertEquals(DEMO_MODE, result.get());
		assertNull(d.getResult());
	}
}
