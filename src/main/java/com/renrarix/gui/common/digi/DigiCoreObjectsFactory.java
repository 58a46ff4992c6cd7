/*
 * Builds annotation objects from PDF annotation dictionaries, choosing the class by dictionary
 * content, and supplies the font factory. Main registers this class through the
 * org.icepdf.core.factoryClass property.
 */
package com.renrarix.gui.common.digi;

import java.util.Hashtable;

import org.icepdf.core.CoreObjectsFactory;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.LinkAnnotation;
import org.icepdf.core.pobjects.fonts.FontFactory;
import org.icepdf.core.util.Library;

import unnamed.BaseWidgetAnnotation;
import unnamed.SignatureFieldWidget;
import unnamed.DigiFontFactory;

public class DigiCoreObjectsFactory extends CoreObjectsFactory {

	private static final String SUBTYPE_KEY = "Subtype";
	private static final String LINK_SUBTYPE_VALUE = "Link";
	private static final String FIELD_TYPE_KEY = "FT";
	private static final String SIG_FIELD_TYPE_VALUE = "Sig";

	@Override
	public Annotation createAnnotation(Library library, Hashtable dictionary) {

		// Order matters: a Link subtype is checked before the Sig field type, and any dictionary
		// matching neither, including one missing both keys, becomes a BaseWidgetAnnotation.
		if (isLinkAnnotation(library, dictionary))
			return new LinkAnnotation(library, dictionary);

		if (isSignatureAnnotation(library, dictionary))
			return new SignatureFieldWidget(library, dictionary);

		return new BaseWidgetAnnotation(library, dictionary);
	}

	@Override
	public FontFactory createFontFactory() {
		return DigiFontFactory.getInstance();
	}

	private boolean isLinkAnnotation(Library library, Hashtable dictionary) {
		// The cast assumes Subtype holds a Name; a value of another type would throw
		// ClassCastException.
		final Name subtype = (Name) dictionary.get(SUBTYPE_KEY);
		return subtype != null && subtype.equals(LINK_SUBTYPE_VALUE);
	}

	private boolean isSignatureAnnotation(Library library, Hashtable dictionary) {
		String fieldType = library.getName(dictionary, FIELD_TYPE_KEY);
		// Comparing from the constant side makes a missing FT yield false instead of throwing.
		return SIG_FIELD_TYPE_VALUE.equals(fieldType);
	}
}
