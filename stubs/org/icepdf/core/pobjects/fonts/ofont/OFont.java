/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.fonts.ofont;

import org.icepdf.core.pobjects.fonts.FontFile;

/** A font program held as a java.awt.Font. */
public class OFont implements FontFile {
	protected java.awt.Font awtFont;

	public OFont(java.awt.Font awtFont) { this.awtFont = awtFont; }
}
