package unnamed;

import java.awt.geom.Rectangle2D;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.annotations.Annotation;

/**
 * Opens the sign dialog for a rectangle dragged with the signature field tool or for a click on
 * an unsigned signature field; a click on a signed field shows its details.
 */
public final class AnnotationCallbackImpl implements AnnotationCallback
{
	private SigningViewerController viewer;

	public AnnotationCallbackImpl(SigningViewerController viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public final void processAnnotationAction(Annotation annotation)
	{
		if (!(annotation instanceof SignatureFieldWidget))
			return;
		SignatureFieldWidget field = (SignatureFieldWidget) annotation;
		if (!field.isUnsigned())
			viewer.showSignatureDetails(field.getFullyQualifiedName());
		else if (viewer.isSigningAllowed())
			new SignPdfController(viewer, field.getFullyQualifiedName()).openSignDialog();
	}

	/**
	 * @param pageIndex zero-based index of the page
	 * @param rect the rectangle in page coordinates
	 */
	public final void rectangleSelected(int pageIndex, Rectangle2D.Float rect)
	{
		if (viewer.isSigningAllowed())
			new SignPdfController(viewer, rect, pageIndex).openSignDialog();
	}
}
