package unnamed;

import java.util.Hashtable;

import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.util.Library;

/**
 * Every annotation that is neither a link nor a signature field, drawn as the viewer draws
 * annotations; SignatureFieldWidget draws over it.
 */
public class BaseWidgetAnnotation extends Annotation
{
	public BaseWidgetAnnotation( Library library, Hashtable entries )
	{
		super( library, entries );
	}
}
