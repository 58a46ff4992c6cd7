/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

/** A PDF string, decoded to text. */
public class LiteralStringObject {
	private final String text;

	public LiteralStringObject(String text) { this.text = text; }
	public String getLiteralString() { return text; }
	@Override public String toString() { return text; }
}
