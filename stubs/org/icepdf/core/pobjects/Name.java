/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

/** A PDF name; equal to a Name or a String with the same text. */
public class Name {
	private final String name;

	public Name(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public boolean equals(Object o) { return o instanceof Name ? name.equals(((Name) o).name) : name.equals(o); }
	@Override public int hashCode() { return name.hashCode(); }
	@Override public String toString() { return name; }
}
