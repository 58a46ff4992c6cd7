/*
 * Wraps an AWT font in ICEpdf's OFont so it can be returned as a FontFile.
 */
package unnamed;

import org.icepdf.core.pobjects.fonts.ofont.OFont;

public final class AwtFontWrapper extends OFont {
	public AwtFontWrapper(java.awt.Font awtFont) {
		super(awtFont);
	}
}
