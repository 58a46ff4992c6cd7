/*
 * ICEpdf ofont-based font built from a PDF font dictionary; the factory's last resort.
 */
package unnamed;

import java.util.Hashtable;

import org.icepdf.core.pobjects.fonts.ofont.Font;
import org.icepdf.core.util.Library;

public class FallbackFont extends Font {

	public FallbackFont(Library library, Hashtable fontDictionary) {
		super(library, fontDictionary);
	}

}
