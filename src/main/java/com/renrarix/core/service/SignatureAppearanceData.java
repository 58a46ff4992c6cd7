package com.renrarix.core.service;

/**
 * What a visible signature shows: the rendering mode, the text lines, the frame and the logo.
 */
public final class SignatureAppearanceData {

	/**
	 * Content of the signature box beside the text.
	 */
	public enum SignatureRenderingModeEnum {
		NAME_AND_TEXT,
		ONLY_TEXT,
		GRAPHIC_AND_TEXT
	}

	public SignatureRenderingModeEnum renderingMode = SignatureRenderingModeEnum.NAME_AND_TEXT;

	/**
	 * Image file shown beside the text in GRAPHIC_AND_TEXT mode.
	 */
	public String graphicFilename;

	public boolean showName = true;

	public boolean showReason = true;

	public boolean showLocation = true;

	public boolean showDate = true;

	public boolean showDistinguishedName = false;

	public boolean showLabels = true;

	public boolean showFrame = false;

	/**
	 * Whether the logo image is drawn behind the signature.
	 */
	public boolean showLogo = false;

	public String logoFilename;
}
