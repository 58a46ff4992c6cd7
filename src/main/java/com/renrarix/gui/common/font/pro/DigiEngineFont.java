/*
 * Font that first builds its glyphs through the PDFFont engine and wraps the result. When that
 * fails, it falls back to the parent class's substitution.
 */
package com.renrarix.gui.common.font.pro;

import com.sun.pdfview.font.PDFFont;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.util.Library;

import unnamed.FallbackFont;
import unnamed.FontEngineWrapper;
import unnamed.FontEngineAdapter;

/**
 * Обертка для движка шрифтов
 *
 */
public class DigiEngineFont extends FallbackFont {

    private static final Logger logger =
            Logger.getLogger(DigiEngineFont.class.toString());

    /**
     * @param library library repository for global document resources.
     * @param entries font dictionary entries.
     */
    public DigiEngineFont(Library library, Hashtable entries) {
        super(library, entries);
    }

    @Override
    public void init() {

        // This guard makes init idempotent, so later calls return without rebuilding.
        if (inited) {
            return;
        }

        try {
            FontEngineAdapter adapter = new FontEngineAdapter(library, entries);
            PDFFont engineFont = PDFFont.getFont(adapter, null);
            font = new FontEngineWrapper(engineFont);
        } catch (Exception e) {
            // Any exception is logged and swallowed so the fallback below still runs.
            logger.log(Level.SEVERE, "Failed to create font using font engine, falling back to font substitution", e);
        }

        // font is still null when construction threw before assignment, so super.init provides a
        // substitute.
        if (font == null) {
            super.init();
        }

        inited = true;
    }
}
