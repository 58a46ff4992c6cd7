/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.common;

/** The path last used in a file dialog; kept in the viewer properties by PropertiesManager. */
public class ViewModel {
	private static String defaultFilePath;

	public static String getDefaultFilePath() { return defaultFilePath; }
	public static void setDefaultFilePath(String path) { defaultFilePath = path; }
}
