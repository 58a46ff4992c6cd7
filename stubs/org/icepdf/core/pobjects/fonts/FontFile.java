/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.fonts;

/** A loaded font program. PDFBox draws the text, so a font program needs no drawing methods here. */
public interface FontFile {
}
