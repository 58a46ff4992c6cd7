/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.fonts;

import java.io.*;
import java.util.Hashtable;
import java.util.logging.*;

import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.pobjects.fonts.ofont.OFont;
import org.icepdf.core.util.Library;

/** Makes the fonts of pages; loads font programs with AWT. */
public class FontFactory {
	/** Whether embedded font programs are loaded with AWT (system property org.icepdf.core.awtFontLoading). */
	protected boolean awtFontLoading = Boolean.getBoolean("org.icepdf.core.awtFontLoading");

	public Font getFont(Library library, Hashtable entries) {
		return new org.icepdf.core.pobjects.fonts.ofont.Font(library, entries);
	}

	/** fontType: java.awt.Font.TRUETYPE_FONT or TYPE1_FONT; null if AWT cannot load the program. */
	public FontFile createFontFile(Stream stream, int fontType) {
		try (InputStream in = stream.getInputStreamForDecodedStreamBytes()) {
			return new OFont(java.awt.Font.createFont(fontType, in));
		} catch (Exception e) {
			Logger.getLogger(FontFactory.class.getName()).log(Level.FINE, "Cannot load embedded font", e);
			return null;
		}
	}

	public FontFile createFontFile(File file, int fontType) {
		try {
			return new OFont(java.awt.Font.createFont(fontType, file));
		} catch (Exception e) {
			Logger.getLogger(FontFactory.class.getName()).log(Level.FINE, "Cannot load font " + file, e);
			return null;
		}
	}

	/** Whether a native font engine is installed; the stand-in has none. */
	public boolean foundFontEngine() { return false; }

	protected String fontTypeToString(int fontType) {
		return fontType == java.awt.Font.TRUETYPE_FONT ? "TrueType" : fontType == java.awt.Font.TYPE1_FONT ? "Type1" : "unknown";
	}
}
