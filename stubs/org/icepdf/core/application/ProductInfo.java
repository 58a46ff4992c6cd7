/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.application;

/** Version of the viewer library. */
public class ProductInfo {
	public static final String PRIMARY = "4", SECONDARY = "1", TERTIARY = "1";
}
