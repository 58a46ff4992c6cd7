/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core;

import org.icepdf.core.pobjects.annotations.Annotation;

/** Receives a click (pan tool) on an annotation of a page. */
public interface AnnotationCallback {
	void processAnnotationAction(Annotation annotation);
}
