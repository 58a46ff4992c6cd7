/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.viewer;

/** Checks the licence; the Launcher asks once at start, with showDialog false. */
public interface LicenseManager {
	enum LicenseResult { LICENSE_OK, DEMO_MODE, CANCEL }

	LicenseResult checkLicense(boolean showDialog);
}
