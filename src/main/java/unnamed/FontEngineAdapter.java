/*
 * Converts a viewer font dictionary into a pdf-renderer DICTIONARY by walking its values
 * recursively. Names, literal strings, numbers and booleans become typed PDFObjects, vectors
 * become arrays, nested tables become dictionaries and streams become STREAM objects.
 */
package unnamed;

import com.sun.pdfview.PDFObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.util.Library;

/**
 * A font dictionary of the viewer as a pdf-renderer PDFObject, for PDFFont.getFont. Its values
 * become PDFObjects, with references resolved through the library and stream data decoded.
 */
public final class FontEngineAdapter extends PDFObject
{
	public FontEngineAdapter( Library library, Hashtable entries )
	{
		super( null, DICTIONARY, toDictionary( library, entries ) );
	}

	private static HashMap toDictionary( Library library, Hashtable entries )
	{
		HashMap dictionary = new HashMap();
		// Keys are copied as they are; only the values are converted.
		for ( Object key : entries.keySet() )
			dictionary.put( key, toObject( library, entries.get( key ) ) );
		return dictionary;
	}

	private static PDFObject toObject( Library library, Object value )
	{
		// Only one level of reference is resolved, and the object it points to then goes through
		// the checks below.
		if ( value instanceof Reference )
			value = library.getObject( (Reference)value );
		if ( value instanceof Name )
			return new PDFObject( null, NAME, ((Name)value).getName() );
		if ( value instanceof LiteralStringObject )
			return new PDFObject( null, STRING, ((LiteralStringObject)value).getLiteralString() );
		// Every number becomes a Double, so an integer width of 600 is stored as 600.0.
		if ( value instanceof Number )
			return new PDFObject( null, NUMBER, Double.valueOf( ((Number)value).doubleValue() ) );
		if ( value instanceof Boolean )
			return new PDFObject( null, BOOLEAN, value );
		if ( value instanceof Vector )
		{
			Vector vector = (Vector)value;
			PDFObject[] array = new PDFObject[vector.size()];
			// Each element is converted on its own, so arrays nested in arrays and references
			// inside them are handled too.
			for ( int i = 0; i < array.length; i++ )
				array[i] = toObject( library, vector.get( i ) );
			return new PDFObject( null, ARRAY, array );
		}
		if ( value instanceof Hashtable )
			return new PDFObject( null, DICTIONARY, toDictionary( library, (Hashtable)value ) );
		if ( value instanceof Stream )
		{
			Stream stream = (Stream)value;
			HashMap dictionary = toDictionary( library, stream.getEntries() );
			// The data is handed over decoded, so the engine must not decode it again.
			dictionary.remove( "Filter" );
			dictionary.remove( "DecodeParms" );
			PDFObject object = new PDFObject( null, STREAM, dictionary );
			object.setStream( ByteBuffer.wrap( stream.getDecodedStreamBytes() ) );
			return object;
		}
		// Any other value, null included, becomes nullObj.
		return nullObj;
	}
}
