/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core;

import org.icepdf.core.pobjects.Document;

/** Asked by Document for the password of an encrypted file; null means cancel. */
public interface SecurityCallback {
	String requestPassword(Document document);
}
