/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

/** An indirect object reference ("n g R"), resolved by Library.getObject. */
public class Reference {
	private final int objectNumber, generationNumber;

	public Reference(int objectNumber, int generationNumber) {
		this.objectNumber = objectNumber;
		this.generationNumber = generationNumber;
	}

	public int getObjectNumber() { return objectNumber; }
	public int getGenerationNumber() { return generationNumber; }
	@Override public boolean equals(Object o) { return o instanceof Reference && o.toString().equals(toString()); }
	@Override public int hashCode() { return objectNumber * 31 + generationNumber; }
	@Override public String toString() { return objectNumber + " " + generationNumber + " R"; }
}
