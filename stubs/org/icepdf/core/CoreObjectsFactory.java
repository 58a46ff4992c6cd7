/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core;

import java.util.Hashtable;

import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.*;
import org.icepdf.core.pobjects.fonts.FontFactory;
import org.icepdf.core.util.Library;

/** Makes annotations and the font factory; the class is named by system property org.icepdf.core.factoryClass. */
public class CoreObjectsFactory {
	private static CoreObjectsFactory instance;

	public static synchronized CoreObjectsFactory getInstance() {
		String name = System.getProperty("org.icepdf.core.factoryClass", "");
		name = name.isEmpty() ? CoreObjectsFactory.class.getName() : name;
		if (instance == null || !instance.getClass().getName().equals(name)) {
			try {
				instance = (CoreObjectsFactory) Class.forName(name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create core factory " + name, e);
			}
		}
		return instance;
	}

	public Annotation createAnnotation(Library library, Hashtable dictionary) {
		Object subtype = dictionary.get("Subtype");
		return subtype instanceof Name && subtype.equals("Link") ? new LinkAnnotation(library, dictionary)
				: new Annotation(library, dictionary);
	}

	public FontFactory createFontFactory() {
		return new FontFactory();
	}
}
