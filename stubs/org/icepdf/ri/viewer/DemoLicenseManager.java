/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.viewer;

/** Always answers demo mode. */
public class DemoLicenseManager implements LicenseManager {
	@Override public LicenseResult checkLicense(boolean showDialog) { return LicenseResult.DEMO_MODE; }
}
