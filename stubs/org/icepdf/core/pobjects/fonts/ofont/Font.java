/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.fonts.ofont;

import java.util.Hashtable;

import org.icepdf.core.CoreObjectsFactory;
import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.pobjects.fonts.FontFactory;
import org.icepdf.core.util.Library;

/** A font whose program is the embedded FontFile2 (TrueType) or FontFile (Type 1), loaded by the factory, else the AWT font named by BaseFont. */
public class Font extends org.icepdf.core.pobjects.fonts.Font {
	public Font(Library library, Hashtable entries) { super(library, entries); }

	@Override
	public void init() {
		if (inited)
			return;
		Hashtable descriptor = library.getDictionary(entries, "FontDescriptor");
		FontFactory factory = CoreObjectsFactory.getInstance().createFontFactory();
		Object program = library.getObject(descriptor, "FontFile2");
		if (program instanceof Stream)
			font = factory.createFontFile((Stream) program, java.awt.Font.TRUETYPE_FONT);
		program = library.getObject(descriptor, "FontFile");
		if (font == null && program instanceof Stream)
			font = factory.createFontFile((Stream) program, java.awt.Font.TYPE1_FONT);
		String name = library.getName(entries, "BaseFont");
		if (font == null)
			font = new OFont(new java.awt.Font(name == null ? java.awt.Font.SERIF : name, java.awt.Font.PLAIN, 12));
		inited = true;
	}
}
