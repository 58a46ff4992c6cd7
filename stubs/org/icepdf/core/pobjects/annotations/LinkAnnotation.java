/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.annotations;

import java.util.Hashtable;

import org.icepdf.core.util.Library;

/** An annotation of subtype Link. */
public class LinkAnnotation extends Annotation {
	public LinkAnnotation(Library library, Hashtable entries) { super(library, entries); }
}
