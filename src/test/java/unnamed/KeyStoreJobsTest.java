/*
 * Drives the started viewer's signing dialog as a user would: each test opens a fresh dialog on a
 * viewer started once for the class, clicks its buttons, and lets a background thread fill in and
 * confirm the prompts that follow. The answers given to click are used in turn by answer, which
 * records each prompt's label text in seen so the test can check what was asked. Key store
 * settings are wiped through KeyStoreManagerTest.reset before and after each test, so every test
 * starts with only the demo store.
 */
package unnamed;

import static org.junit.Assert.*;

import com.renrarix.core.service.KeyStoreTypeEnum;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import javax.swing.*;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The key store jobs in the signing dialog of the program started as a user does, its buttons
 * clicked and its prompts answered.
 */
public class KeyStoreJobsTest {
	/**
	 * Started on the first test and reused by later ones, because the viewer is started only while
	 * this is still null.
	 */
	static SigningViewerController viewer;
	static SignPdfController sign;
	/** The texts of the dialogs answered, in turn. */
	static List<String> seen = new Vector<>();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@Before
	public void openSignDialog() throws Exception {
		new KeyStoreManagerTest().reset();
		if (viewer == null)
			viewer = DocumentLifeTest.start(DocumentLifeTest.pdf("keystores", null));
		sign = new SignPdfController(viewer);
		// The dialog is opened later on the Swing thread and polled for until it shows; the
		// Timeout rule bounds this loop.
		SwingUtilities.invokeLater(sign::openSignDialog);
		while (sign.dialog == null || !sign.dialog.isShowing())
			Thread.sleep(50);
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(sign.dialog::dispose);
		new KeyStoreManagerTest().reset();
	}

	/** Clicks the button, answering the dialogs that follow, and waits for its task to end. */
	static void click(AbstractButton button, Object... answers) throws Exception {
		// The answering thread is started before the click because a click that opens a modal
		// dialog does not return from doClick until that dialog closes.
		Thread t = answers(answers);
		SwingUtilities.invokeAndWait(button::doClick);
		t.join();
		// An empty task on the Swing thread runs after the events already queued, so whatever the
		// last answer set off has been handled before the test checks.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Answers the next dialogs that open in turn: a File is approved in the file chooser; a String selects the
	 * radio button of that label, or is typed into the text fields ('|' between them), then OK or
	 * Yes is pressed.
	 */
	static Thread answers(Object... answers) {
		// Clearing here makes seen's indexes count from the start of this click; File answers add
		// nothing, so an index skips the file choosers.
		seen.clear();
		return DocumentLifeTest.answering(List.of(Window.getWindows()), KeyStoreJobsTest::answer, answers);
	}

	static void answer(JDialog d, Object a) {
		if (a instanceof File) {
			// Only the first file chooser found in the dialog is used.
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile((File) a);
			fc.approveSelection();
			return;
		}
		String text = "";
		for (JLabel l : all(d, JLabel.class))
			text += l.getText() + " ";
		seen.add(text);
		// The pipe is escaped because split takes a regular expression; an empty answer gives one
		// empty piece, which clears the first field.
		String[] typed = ((String) a).split("\\|");
		List<JTextField> fields = all(d, JTextField.class);
		// Pieces beyond the number of fields are dropped, and fields beyond the pieces keep their
		// text.
		for (int i = 0; i < fields.size() && i < typed.length; i++)
			fields.get(i).setText(typed[i]);
		for (JRadioButton r : all(d, JRadioButton.class))
			r.setSelected(r.isSelected() || r.getText().equals(a));
		// Only the first OK or Yes button found is pressed; a dialog with neither is left open.
		for (JButton b : all(d, JButton.class))
			if (b.getText().trim().equals("OK") || b.getText().equals("Yes")) {
				b.doClick();
				return;
			}
	}

	/**
	 * Depth first, each component is listed before its children, and c itself is not included.
	 */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	/** The button of the signing dialog with this label, of this store when one is given. */
	static AbstractButton button(String key, KeyStoreEntry store) {
		// When a store is given, a button with a matching label is cast to KeyStoreButton, so that
		// label must belong to such buttons.
		for (AbstractButton b : all(sign.dialog, AbstractButton.class))
			if (b.getText().equals(Messages.getString(key)) && (store == null || store.equals(((KeyStoreButton) b).getKeyStoreEntry())))
				return b;
		return null;
	}

	static AbstractButton add() {
		return button("digiSigner.dialog.signPdf.common.button.addNewKeyStore.label", null);
	}

	/** The certificates listed, by their labels. */
	static List<String> listed() {
		List<String> l = new ArrayList<>();
		for (Enumeration<AbstractButton> e = sign.certificateGroup.getElements(); e.hasMoreElements();)
			l.add(e.nextElement().getText().replaceAll(" \\(.*", ""));
		return l;
	}

	static File p12(String name) throws Exception {
		KeyPair k = SignedPdfs.keys();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		// One alias holds a fresh key and its self-signed certificate, and the same password
		// protects both the key and the file.
		ks.setKeyEntry("me", k.getPrivate(), "secret".toCharArray(), new Certificate[] { SignedPdfs.selfSigned("CN=File User", k, -SignedPdfs.DAY, SignedPdfs.DAY) });
		File f = new File(DocumentLifeTest.dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			ks.store(out, "secret".toCharArray());
		}
		return f;
	}

	static void exec(String... command) throws Exception {
		// inheritIO shows the tool's output in the test log, and a nonzero exit fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void demoStoreIsListedAndComesBackAfterRemoval() throws Exception {
		DemoKeyStore demo = DemoKeyStore.getInstance();
		assertEquals(List.of("DigiSigner Demo"), listed());
		click(button("digiSigner.dialog.signPdf.common.button.login.label", demo));
		assertEquals(List.of("DigiSigner Demo"), listed());

		// The empty answer only presses OK or Yes on the confirmation.
		click(button("digiSigner.dialog.signPdf.common.button.remove.label", demo), "");
		assertTrue(listed().isEmpty() && KeyStoreManager.getInstance().getKeyStores().isEmpty());
		// Adding with the demo type's radio button selected brings the store back and clears the
		// removed flag.
		click(add(), Messages.getString("digiSigner.dialog.keyStoreType.DEMO.label"));
		assertEquals(List.of("DigiSigner Demo"), listed());
		assertEquals("false", UserPreferences.getInstance().getProperty("keyStore.demoKeyStoreRemoved"));
	}

	@Test
	public void pkcs12FileAskedThreeTimesThenLoggedInAndNotAddedTwice() throws Exception {
		File p12 = p12("user.p12"), txt = new File(DocumentLifeTest.dir, "user.txt");
		// The first empty answer accepts the type dialog as it is, the chooser gets a text file,
		// and the last empty answer dismisses the dialog that follows; that dialog is seen.get(1)
		// because the chooser is not recorded.
		click(add(), "", txt, "");
		assertTrue(seen.get(1).contains(txt.getPath()));

		// Seven prompts are recorded: the type dialog, then three wrong passwords, each followed
		// by the error it brings. seen.get(6) is the last error, which reports three tries, and
		// the store is still kept in the manager.
		click(add(), "", p12, "bad", "", "bad", "", "bad", "");
		assertEquals(7, seen.size());
		assertTrue(seen.get(6).contains(Messages.format("digiSigner.dialog.openKeyStore.wrongPasswordTooOftError.msg", "3")));
		FileUserKeyStore store = new FileUserKeyStore(KeyStoreTypeEnum.PKCS12, p12);
		assertEquals(List.of(DemoKeyStore.getInstance(), store), KeyStoreManager.getInstance().getKeyStores());

		// A wrong password, then its error is dismissed, then the right password; the listed label
		// is the certificate's common name.
		click(button("digiSigner.dialog.signPdf.common.button.login.label", store), "bad", "", "secret");
		assertEquals(List.of("DigiSigner Demo", "File User"), listed());

		click(add(), "", p12, "");
		assertTrue(seen.get(1).contains(Messages.getString("digiSigner.dialog.signPdf.keyStoreAlreadyAddedError.msg")));
	}

	@Test
	public void backupServesTheCertificatesOfAStoreThatCannotBeOpened() throws Exception {
		File p12 = p12("backup.p12");
		new File(UserPreferences.getInstance().getAppDir()).mkdirs();
		FileUserKeyStore store = new FileUserKeyStore(KeyStoreTypeEnum.PKCS12, p12);
		// Nothing has been opened yet, so no certificates are known.
		assertTrue(store.getCertificates().isEmpty());
		// Started before getEntries, so the password prompt it brings is answered.
		Thread t = answers("secret");
		assertEquals(1, store.getEntries().size());
		t.join();
		store.refresh();
		// the password that worked is used again without a prompt
		assertEquals(1, store.getEntries().size());

		Files.delete(p12.toPath());
		// A second store for the same path still reports the first store's certificates even
		// though the file is gone.
		FileUserKeyStore again = new FileUserKeyStore(KeyStoreTypeEnum.PKCS12, p12);
		assertEquals(store.getCertificates(), again.getCertificates());
		// The prompt that follows is answered with nothing typed; the entries then stay null, and
		// the prompt's text names the file.
		t = answers("");
		assertNull(again.getEntries());
		t.join();
		assertTrue(seen.get(0).contains(p12.getPath()));
		// a failed store is not loaded again until it is refreshed
		assertNull(again.getEntries());
	}

	@Test
	public void tokenAsksForItsPinAgainAfterAWrongOne() throws Exception {
		// the token directory is set up here, in a configuration the build points SoftHSM at
		String conf = new File("target/softhsm2.conf").getAbsolutePath(), lib = "/usr/lib/softhsm/libsofthsm2.so";
		// Skipped unless the library is installed and SOFTHSM2_CONF names this exact configuration
		// file.
		Assume.assumeTrue(new File(lib).exists() && conf.equals(System.getenv("SOFTHSM2_CONF")));
		File tokens = Files.createTempDirectory("tokens").toFile(), cfg = new File(tokens, "pkcs11.cfg");
		// The token directory points at a new temporary directory, so each run starts with no
		// tokens before the init below.
		Files.writeString(new File(conf).toPath(), "directories.tokendir = " + tokens + "\n");
		Files.writeString(cfg.toPath(), "name = t1\nlibrary = " + lib + "\n");
		// --free puts the token in the first free slot, and keytool then makes the key pair on it
		// through the SunPKCS11 provider using the configuration written above.
		exec("softhsm2-util", "--init-token", "--free", "--label", "t1", "--so-pin", "1234", "--pin", "1111");
		exec(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", "NONE", "-storetype", "PKCS11", "-providerClass",
				"sun.security.pkcs11.SunPKCS11", "-providerArg", cfg.getPath(), "-storepass", "1111", "-alias", "k", "-keyalg", "RSA", "-dname", "CN=Token User");

		// The answers are the token type's radio button, the name and library typed into the two
		// fields, a wrong PIN, a dismissal of its error, and then the right PIN; seen.get(3) is
		// that error.
		click(add(), Messages.getString("digiSigner.dialog.keyStoreType.TOKEN.label"), "t1|" + lib, "0000", "", "1111");
		assertTrue(seen.get(3).contains(Messages.getString("digiSigner.dialog.openKeyStore.wrongPasswordError.msg")));
		assertEquals(List.of("DigiSigner Demo", "Token User"), listed());
	}
}
