/*
 * Font factory that picks among three sources for each PDF font: the base engine when
 * foundFontEngine reports one, otherwise an optional engine class loaded by reflection, and
 * finally FallbackFont. Embedded font files are likewise built by the base factory or, failing
 * that, read through java.awt.Font.createFont and wrapped in AwtFontWrapper. The reflective
 * availability check runs once per instance and is cached.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.pobjects.fonts.Font;
import org.icepdf.core.pobjects.fonts.FontFactory;
import org.icepdf.core.pobjects.fonts.FontFile;
import org.icepdf.core.util.Library;

public class DigiFontFactory extends FontFactory {

	private final static Logger logger = Logger.getLogger(DigiFontFactory.class.toString());

	static private DigiFontFactory instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	static public DigiFontFactory getInstance() {
		if (instance == null) {
			instance = new DigiFontFactory();
		}
		return instance;
	}
	
	/**
	 * Null until checkDigiEngine first runs, then true or false for the life of the instance.
	 */
	private Boolean digiEngineAvailable = null;

	@Override
    public Font getFont(Library library, Hashtable entries) {
		Font font = null;
		if (foundFontEngine()) {
			font = super.getFont(library, entries);
		} else if (checkDigiEngine()) {
			try {
				Class<?> clazz = Class.forName("com.renrarix.gui.common.font.pro.DigiEngineFont");
				// The optional font class must declare a constructor taking exactly a Library and
				// a Hashtable.
				Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(new Class[] {Library.class, Hashtable.class});

				font = (Font)declaredConstructor.newInstance(new Object[] {library, entries});
			} catch (Throwable t) {
				// Any failure, including one thrown by the constructor, leaves font null so the
				// FallbackFont below is used.
				logger.log(Level.SEVERE,
						"Failed to load digi engine font class,falling back to font substitution", t);
			}
		}
		
		if (font == null) {
			font = new FallbackFont(library, entries);
		}
		return font;
	}

    public FontFile createFontFile(Stream stream, int fontType) {
    	FontFile fontFile = null;
    	if (foundFontEngine()) {
    		fontFile = super.createFontFile(stream, fontType);
    	} else if (awtFontLoading) {
			InputStream in = null;
			try {
				in = stream.getInputStreamForDecodedStreamBytes();
				java.awt.Font awtFont = java.awt.Font.createFont(fontType, in);
				if (awtFont != null) {
					fontFile = new AwtFontWrapper(awtFont);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Successfully created embedded font: " + fontTypeToString(fontType));
					}
					try {
						in.close();
					} catch (IOException e) {
						logger.log(Level.FINE, "Error closing font stream.",   e);
					}
				}
			} catch (Throwable e) {
				// Read or parse failures are logged at FINE and yield null, after an attempt to
				// close the stream.
				logger.log(Level.FINE,			
						"Error reading font file with ",  e);
				try {
					if (in != null) in.close();
				} catch (Throwable e2) {
					logger.log(Level.FINE,			
							"Error closing font stream.",  e);
				}
			}
    	}
        return fontFile;
    }

	@Override
	public FontFile createFontFile(File fontFile, int fontType) {
    	FontFile ff = null;
    	// Unlike the stream variant, this path tries AWT loading without checking awtFontLoading.
    	if (foundFontEngine()) {
    		ff = super.createFontFile(fontFile, fontType);
    	} else {
    		try {
				java.awt.Font awtFont = java.awt.Font.createFont(fontType, fontFile);
				if (awtFont != null) {
					ff = new AwtFontWrapper(awtFont);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Successfully loaded font: " + fontFile);
					}
				}
			} catch (Throwable e) {
				logger.log(Level.FINE,			
						"Error ready font file with ",  e);			
			}
    	}
    	return ff;
	}    
	
	/**
	 * Loads the optional class once; later calls return the cached answer without retrying.
	 */
	private boolean checkDigiEngine() {
		if (this.digiEngineAvailable == null) {
			try {
				Class.forName("com.renrarix.gui.common.font.pro.DigiEngineFont");
				this.digiEngineAvailable = true;
				return true;
			} catch (Throwable t) {
				this.digiEngineAvailable = false;
				logger.info("Failed to load digi engine font class");
			}
		}
		return digiEngineAvailable;
	}
}
