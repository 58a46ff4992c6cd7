/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.viewer;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.*;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.util.PropertiesManager;

/** Starts the viewer: java org.icepdf.ri.viewer.Launcher [-loadfile file.pdf] */
public class Launcher {
	public static void main(String[] args) {
		String file = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-loadfile".equals(args[i]))
				file = args[++i];
		}
		run(file, null, null, null);
	}

	/**
	 * Asks the factory's licence manager once (no dialog; CANCEL stops here), then opens a window
	 * through the factory's window manager, showing the file, else the PDF at the URL, if given.
	 * Null bundle: the factory's; null propertiesPath: the default properties file.
	 */
	public static void run(String file, String url, String propertiesPath, ResourceBundle messageBundle) {
		ViewerObjectsFactory factory = ViewerObjectsFactory.getInstance();
		ResourceBundle bundle = messageBundle != null ? messageBundle : factory.createMessageBundle();
		if (factory.createLicenseManager().checkLicense(false) == LicenseManager.LicenseResult.CANCEL)
			return;
		Runnable start = () -> {
			String path = file;
			try (InputStream in = path == null && url != null ? new URL(url).openStream() : null) {
				if (in != null) {
					Path copy = Files.createTempFile("viewer", ".pdf");
					Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
					path = copy.toString();
				}
			} catch (Exception e) {
				System.err.println("Cannot load " + url + ": " + e);
			}
			factory.createWindowManager(new PropertiesManager(propertiesPath), bundle).newWindow(path);
		};
		try {
			if (SwingUtilities.isEventDispatchThread())
				start.run();
			else
				SwingUtilities.invokeAndWait(start);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot start the viewer", e);
		}
	}
}
