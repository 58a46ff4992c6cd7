package unnamed;

import static org.junit.Assert.*;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;
import com.renrarix.gui.common.font.pro.DigiEngineFont;
import com.renrarix.gui.signer.Main;
import com.sun.pdfview.font.BuiltinFont;
import com.sun.pdfview.font.TTFFont;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.*;

import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.fonts.Font;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The desktop program started through Main with PDFs made here; a reload of a copy stands for
 * signing. Windows stay open: closing the last one of a window manager ends the JVM.
 */
public class DocumentLifeTest {
	static final Integer YES = JOptionPane.YES_OPTION, NO = JOptionPane.NO_OPTION, CANCEL = JOptionPane.CANCEL_OPTION;
	static File dir;
	/** Titles of the dialogs answered; for a file chooser, the name it proposed. */
	static List<String> seen = new Vector<>();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** A three-page PDF with Helvetica and embedded DejaVu Serif, encrypted if password is set. */
	static File pdf(String name, String password) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("doclife").toFile();
		File f = new File(dir, name + ".pdf");
		com.lowagie.text.Document d = new com.lowagie.text.Document();
		PdfWriter w = PdfWriter.getInstance(d, new FileOutputStream(f));
		if (password != null)
			w.setEncryption(password.getBytes(), null, 0, PdfWriter.STANDARD_ENCRYPTION_128);
		d.open();
		BaseFont serif = BaseFont.createFont(UserPreferences.getDefaultFontPath(), BaseFont.WINANSI, BaseFont.EMBEDDED);
		for (int i = 1; i <= 3; i++) {
			d.add(new Paragraph("Page " + i));
			d.add(new Paragraph("Serif", new com.lowagie.text.Font(serif, 12)));
			d.newPage();
		}
		d.close();
		return f;
	}

	/** Starts the program as a user does, with the file; returns the window's controller. */
	static SigningViewerController start(File pdf) {
		Main.main(new String[] { pdf.getPath() });
		for (Frame f : Frame.getFrames())
			for (WindowListener l : f.getWindowListeners())
				if (l instanceof SigningViewerController && ((SigningViewerController) l).getDocument() != null
						&& pdf.getAbsolutePath().equals(((SigningViewerController) l).getDocument().getDocumentLocation()))
					return (SigningViewerController) l;
		return null;
	}

	/** What signing does at its end: reloads a temporary copy of the file with the document's password. */
	static void sign(SigningViewerController c) throws Exception {
		File copy = File.createTempFile("digiSignerTempFile", ".tmp", dir);
		Files.copy(c.getSignableDocument().getFile().toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String password = c.getSignableDocument().getPassword();
		SwingUtilities.invokeAndWait(() -> {
			try {
				c.reloadDocument(copy.getPath(), password);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Answers the next modal dialogs in turn: an Integer is the option chosen, a String is typed into
	 * the password field, a File is approved in the file chooser, null cancels the chooser.
	 */
	static Thread answer(Object... answers) {
		seen.clear();
		return answering(List.of(), (dialog, a) -> {
			JFileChooser fc = find(dialog, JFileChooser.class);
			if (fc == null) {
				seen.add(dialog.getTitle());
				if (a instanceof String)
					find(dialog, JPasswordField.class).setText((String) a);
				find(dialog, JOptionPane.class).setValue(a instanceof String ? YES : a);
			} else {
				seen.add(fc.getSelectedFile() == null ? null : fc.getSelectedFile().getName());
				if (a == null)
					fc.cancelSelection();
				else {
					fc.setSelectedFile((File) a);
					fc.approveSelection();
				}
			}
		}, answers);
	}

	/**
	 * For each answer in turn: waits for a JDialog showing that is not one of before, lets how answer it on
	 * the event thread, and waits until it closes.
	 */
	static Thread answering(List<Window> before, BiConsumer<JDialog, Object> how, Object... answers) {
		Thread t = new Thread(() -> {
			try {
				for (Object a : answers) {
					JDialog d = null;
					while (d == null) {
						Thread.sleep(50);
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && !before.contains(w))
								d = (JDialog) w;
					}
					JDialog dialog = d;
					SwingUtilities.invokeAndWait(() -> how.accept(dialog, a));
					while (dialog.isShowing())
						Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		return t;
	}

	/** The first window of the type that shows, once one does. */
	static <T extends Window> T shown(Class<T> type) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			T found = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static String title(String key) {
		return Messages.getString(key);
	}

	@Test
	public void startsWithFileThroughTheSignerFactory() throws Exception {
		File pdf = pdf("start", null);
		SigningViewerController c = start(pdf);
		assertTrue(c instanceof LicenseMenuHandler);
		DigiDocument doc = c.getSignableDocument();
		assertEquals(3, doc.getNumberOfPages());
		assertEquals("start.pdf", doc.getDisplayName());
		assertTrue(c.getViewerFrame().getTitle().contains(pdf.getAbsolutePath()));
		JMenuBar bar = c.getViewerFrame().getJMenuBar();
		boolean signatureMenu = false;
		for (int i = 0; i < bar.getMenuCount(); i++)
			signatureMenu |= title("digiSigner.menu.signature.label").equals(bar.getMenu(i).getText());
		assertTrue(signatureMenu);
		// An unsigned document closes without a question (a dialog would block until the timeout).
		assertTrue(c.canCloseDocument());
	}

	@Test
	public void fontsGoThroughTheEngine() throws Exception {
		SigningViewerController c = start(pdf("fonts", null));
		Page page = c.getDocument().getPageTree().getPage(0, null);
		page.init();
		Set<Class> engineFonts = new HashSet<>();
		for (Font font : page.getFonts()) {
			assertTrue(font instanceof DigiEngineFont);
			engineFonts.add(((FontEngineWrapper) font.getFont()).getEngineFont().getClass());
		}
		assertEquals(new HashSet<>(Arrays.asList(BuiltinFont.class, TTFFont.class)), engineFonts);
	}

	@Test
	public void encryptedDocumentKeepsItsPasswordOverAReload() throws Exception {
		Thread t = answer("secret");
		SigningViewerController c = start(pdf("encrypted", "secret"));
		t.join();
		assertEquals(1, seen.size());
		// The reload opens the encrypted copy without a prompt (one would block until the timeout).
		sign(c);
		assertEquals("secret", c.getSignableDocument().getPassword());
		assertEquals("encrypted.pdf", c.getSignableDocument().getDisplayName());
	}

	@Test
	public void saveAsChecksTheNameAndAsksBeforeReplacing() throws Exception {
		SigningViewerController c = start(pdf("save", null));
		sign(c);
		assertTrue(c.getViewerFrame().getTitle().endsWith("*]"));
		assertTrue(c.getWindowManagementCallback().getWindowDocumentOriginList(c).contains("save.pdf"));
		File existing = pdf("existing", null), noExtension = new File(dir, "copy"), other = new File(dir, "copy.txt");
		JMenuItem saveItem = null;
		JMenuBar bar = c.getViewerFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
				if (bar.getMenu(i).getItem(j) != null && KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK).equals(bar.getMenu(i).getItem(j).getAccelerator()))
					saveItem = bar.getMenu(i).getItem(j);
		Thread t = answer(noExtension, 0, other, 0, existing, NO, existing, YES);
		SwingUtilities.invokeLater(saveItem::doClick);
		t.join();
		// Each time the chooser proposes the document's display name.
		String exists = title("digiSigner.dialog.saveSignedFile.fileExists.title");
		assertEquals(Arrays.asList("save.pdf", title("digiSigner.dialog.saveSignedFile.noExtensionError.title"), "save.pdf",
				title("digiSigner.dialog.saveSignedFile.extensionError.title"), "save.pdf", exists, "save.pdf", exists), seen);
		SwingUtilities.invokeAndWait(() -> {});
		assertArrayEquals(Files.readAllBytes(c.getSignableDocument().getFile().toPath()), Files.readAllBytes(existing.toPath()));
		assertEquals(Messages.format("viewer.window.title.open.default", existing.getAbsolutePath()), c.getViewerFrame().getTitle());
		assertTrue(c.canCloseDocument());
	}

	@Test
	public void closingAnUnsavedSignedDocumentAsks() throws Exception {
		SigningViewerController c = start(pdf("close", null));
		sign(c);
		Thread t = answer(CANCEL, YES, null, NO);
		assertFalse(c.canCloseDocument());
		assertFalse(c.canCloseDocument());
		assertTrue(c.canCloseDocument());
		// Once No has settled it, the document is not asked about again.
		assertTrue(c.canCloseDocument());
		t.join();
		assertEquals(Arrays.asList(title("digiSigner.dialog.closeDocument.title"), title("digiSigner.dialog.closeDocument.title"),
				"close.pdf", title("digiSigner.dialog.closeDocument.title")), seen);
		sign(c);
		File saved = new File(dir, "closed.pdf");
		t = answer(YES, saved);
		assertTrue(c.canCloseDocument());
		t.join();
		assertTrue(saved.isFile());
	}

	@Test
	public void exitAsksForEachWindowAndStopsAtCancel() throws Exception {
		SigningViewerController first = start(pdf("first", null));
		SigningWindowManager manager = (SigningWindowManager) first.getWindowManagementCallback();
		SwingUtilities.invokeAndWait(() -> manager.newWindow(new File(dir, "first.pdf").getPath()));
		SigningViewerController second = (SigningViewerController) manager.getControllers().get(1);
		sign(first);
		sign(second);
		new File(UserPreferences.getInstance().getAppDir(), "digiSigner.properties").delete();
		Thread t = answer(NO, CANCEL);
		second.exit();
		t.join();
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(Arrays.asList(first), manager.getControllers());
		assertNotNull(first.getDocument());
		assertTrue(new File(UserPreferences.getInstance().getAppDir(), "digiSigner.properties").isFile());
	}
}
