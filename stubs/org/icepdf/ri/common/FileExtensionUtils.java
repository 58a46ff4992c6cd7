/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.common;

import java.io.File;

import javax.swing.filechooser.*;

public class FileExtensionUtils {
	public static FileFilter getPDFFileFilter() { return new FileNameExtensionFilter("PDF (*.pdf)", "pdf"); }

	/** The text after the last dot of the file name, in lower case; null if there is none. */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : null;
	}
}
