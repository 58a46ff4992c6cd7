/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.fonts;

import java.util.Hashtable;

import org.icepdf.core.util.Library;

/** A font of a page, made by FontFactory.getFont from its dictionary and set up by init(). */
public abstract class Font {
	protected Library library;
	protected Hashtable entries;
	/** The font program, set by init(). */
	protected FontFile font;
	protected boolean inited;

	public Font(Library library, Hashtable entries) {
		this.library = library;
		this.entries = entries;
	}

	public abstract void init();

	public FontFile getFont() { return font; }
}
