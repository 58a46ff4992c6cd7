package unnamed;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.io.InputStream;

/**
 * Picks the font of a visible signature's text: Helvetica for Latin-1 texts, the embedded Unicode
 * font for texts that need Identity-H.
 */
public final class FontSelector {

	private static byte[] unicodeFont;

	/**
	 * Reads the Unicode font once, at program start.
	 */
	public static void initialize() {
		try (InputStream in = FontSelector.class.getResourceAsStream(UserPreferences.getDefaultFontPath())) {
			unicodeFont = in.readAllBytes();
		} catch (Exception e) {
			throw new ApplicationRuntimeException("Failed to load font " + UserPreferences.getDefaultFontPath(), e);
		}
	}

	/**
	 * @param encoding "Identity-H" or a single byte encoding such as "Cp1252"
	 * @param pdfVersion version character of the document being signed
	 */
	public static Font selectFont(String encoding, char pdfVersion) {
		try {
			if (BaseFont.IDENTITY_H.equals(encoding)) {
				return new Font(BaseFont.createFont("DejaVuSerif.ttf", encoding, BaseFont.EMBEDDED, true, unicodeFont, null));
			}
			return new Font(BaseFont.createFont(BaseFont.HELVETICA, encoding, BaseFont.NOT_EMBEDDED));
		} catch (Exception e) {
			throw new ApplicationRuntimeException("Failed to create font for " + encoding, e);
		}
	}
}
