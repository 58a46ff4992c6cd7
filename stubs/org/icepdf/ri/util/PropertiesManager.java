/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.util;

import java.io.*;
import java.util.Properties;

import org.icepdf.ri.common.ViewModel;

/**
 * The viewer's properties, in viewer.properties of the directory named by system property
 * swingri.home (default ~/.pdfviewer), which is created; or in the file given.
 */
public class PropertiesManager {
	private static final String DEFAULT_FILE_PATH = "application.defaultFilePath";
	private final Properties preferences = new Properties();
	private final File file;

	/** propertiesPath: the properties file, or null for the default one. */
	public PropertiesManager(String propertiesPath) {
		File home = new File(System.getProperty("swingri.home", System.getProperty("user.home") + File.separator + ".pdfviewer"));
		home.mkdirs();
		file = propertiesPath != null ? new File(propertiesPath) : new File(home, "viewer.properties");
		try (InputStream in = new FileInputStream(file)) {
			preferences.load(in);
		} catch (IOException e) {
			// no properties yet
		}
		ViewModel.setDefaultFilePath(preferences.getProperty(DEFAULT_FILE_PATH));
	}

	public Properties getPreferences() { return preferences; }

	public void saveProperties() {
		if (ViewModel.getDefaultFilePath() != null)
			preferences.setProperty(DEFAULT_FILE_PATH, ViewModel.getDefaultFilePath());
		try (OutputStream out = new FileOutputStream(file)) {
			preferences.store(out, "viewer properties");
		} catch (IOException e) {
			System.err.println("Cannot write " + file + ": " + e);
		}
	}
}
