/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.util;

import java.util.*;

import org.apache.pdfbox.cos.*;
import org.icepdf.core.pobjects.*;

/**
 * The objects of one document. PDFBox objects become plain values: dictionaries Hashtable (String
 * keys), arrays Vector, names Name, strings LiteralStringObject, numbers Integer or Float, booleans
 * Boolean, streams Stream, indirect objects Reference, which getObject resolves (once, then cached).
 */
public class Library {
	private final Map<Reference, COSObject> pending = new HashMap<>();
	private final Map<Reference, Object> objects = new HashMap<>();

	/** Converts a PDFBox object as described above; null for PDF null. */
	public Object convert(COSBase base) {
		if (base instanceof COSObject) {
			COSObject o = (COSObject) base;
			Reference ref = new Reference((int) o.getObjectNumber(), o.getGenerationNumber());
			pending.putIfAbsent(ref, o);
			return ref;
		}
		if (base instanceof COSName) return new Name(((COSName) base).getName());
		if (base instanceof COSString) return new LiteralStringObject(((COSString) base).getString());
		if (base instanceof COSInteger) return ((COSInteger) base).intValue();
		if (base instanceof COSFloat) return ((COSFloat) base).floatValue();
		if (base instanceof COSBoolean) return ((COSBoolean) base).getValue();
		if (base instanceof COSArray) {
			Vector<Object> v = new Vector<>();
			for (int i = 0; i < ((COSArray) base).size(); i++)
				v.add(convert(((COSArray) base).get(i)));
			return v;
		}
		if (!(base instanceof COSDictionary))
			return null;
		Hashtable<String, Object> h = new Hashtable<>();
		for (Map.Entry<COSName, COSBase> e : ((COSDictionary) base).entrySet()) {
			Object value = convert(e.getValue());
			if (value != null)
				h.put(e.getKey().getName(), value);
		}
		return base instanceof COSStream ? new Stream(h, (COSStream) base) : h;
	}

	/** The object the reference points to, converted. */
	public Object getObject(Reference reference) {
		if (!objects.containsKey(reference)) {
			COSObject o = pending.get(reference);
			objects.put(reference, o == null ? null : convert(o.getObject()));
		}
		return objects.get(reference);
	}

	/** The value of a dictionary entry, a reference resolved. */
	public Object getObject(Hashtable dictionary, String key) {
		Object o = dictionary == null ? null : dictionary.get(key);
		return o instanceof Reference ? getObject((Reference) o) : o;
	}

	public Hashtable getDictionary(Hashtable dictionary, String key) {
		Object o = getObject(dictionary, key);
		return o instanceof Hashtable ? (Hashtable) o : null;
	}

	public String getName(Hashtable dictionary, String key) {
		Object o = getObject(dictionary, key);
		return o instanceof Name ? ((Name) o).getName() : null;
	}
}
