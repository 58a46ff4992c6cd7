package unnamed;

import com.sun.pdfview.font.PDFFont;

import org.icepdf.core.pobjects.fonts.FontFile;

/**
 * A font made by the font engine (pdf-renderer) as the viewer's FontFile.
 */
public final class FontEngineWrapper implements FontFile
{
	private final PDFFont engineFont;

	public FontEngineWrapper( PDFFont engineFont )
	{
		this.engineFont = engineFont;
	}

	public PDFFont getEngineFont()
	{
		return engineFont;
	}
}
