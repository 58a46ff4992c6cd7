package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.util.Library;

/**
 * Widget annotation of a signature field; unsigned fields are drawn with a marker for the signing area.
 */
public final class SignatureFieldWidget extends BaseWidgetAnnotation
{
	private static final int BORDER_WIDTH = 1;
	/**
	 * Also used by RectangleSelectPageView to fill the selection rectangle, so both share one
	 * colour.
	 */
	public static Color BACKGROUND_COLOR = new Color(210, 210, 255);

	private String cachedFullName = null;

	/**
	 * Creates a new instance of the SignatureField annotation.
	 *
	 * @param library document library containing all the document objects.
	 * @param entries dictionary containing the specific field properties.
	 */
	public SignatureFieldWidget(Library library, Hashtable entries)
	{
		super(library, entries);
	}
	
	@Override
	protected final void renderAppearanceStream(Graphics2D g2d)
	{
		// Only unsigned fields get the placeholder drawing; signed fields use the inherited
		// appearance rendering.
		if (this.isUnsigned())
		{
			Rectangle2D.Float focusRect = this.deriveBorderDrawingRectangle(BORDER_WIDTH);
			
			g2d.setColor(SignatureFieldWidget.BACKGROUND_COLOR);
			g2d.fill(focusRect);
			g2d.setColor(Color.BLACK);
			g2d.draw(focusRect);
			

			// draw signing area marker
			int[] points = new int[] {1,
					0,
					22, 0,
					26, 3,
					22, 6,
					1, 6};
			
			// The array holds x,y pairs, five corners here, forming a shape 26 units wide and 6
			// high. Each y is subtracted from the field height, so the shape is placed relative to
			// the edge at y = height.
			int pointCount = points.length / 2;
			
			GeneralPath areaPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, pointCount);
			areaPath.moveTo(points[0], focusRect.height - points[1]);
			for (int corner = 1; corner < pointCount; corner++)
			{
				// corner << 1 is corner * 2, the index of the corner's x value; the next index holds its y.
				areaPath.lineTo(points[corner << 1], focusRect.height - points[(corner << 1) + 1]);
			}
			areaPath.closePath();
			
			g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 20f, null, 0f));			
			g2d.setColor(new Color(0, 0, 0x6f));
			g2d.draw(areaPath);
			
			Color gradientBottomColor = new Color(0, 0, 0x82);
			Color gradientTopColor = new Color(0x82, 0x82, 0xff);
			
			// The gradient runs vertically over the shape's 6-unit height, from height - 6 to
			// height.
			g2d.setPaint(new GradientPaint(10f, focusRect.height - 6f, gradientBottomColor, 10f, focusRect.height, gradientTopColor));
			g2d.fill(areaPath);


		}
		else
		{
			super.renderAppearanceStream(g2d);
		}
	}
	
	/**
	 * A field counts as unsigned when it has no V dictionary or its V has no Contents entry.
	 */
	public final boolean isUnsigned()
	{
		Hashtable signature = this.library.getDictionary(this.entries, "V");
		return (signature==null || signature.get("Contents")==null );
	}

	/**
	 * @return the partial names of the field and its parents joined with dots, outermost parent first, e.g. parent.child
	 */
	public final String getFullyQualifiedName()
	{
		// The name is cached after the first lookup. When no level has a T entry it stays null, so
		// the walk is repeated on every call.
		if (this.cachedFullName==null)
		{
			String name = null;
			Hashtable field = this.entries;
			// Walks Parent links upward and prepends each T, so "sig1" under "form" gives
			// "form.sig1". Levels without T are skipped.
			while(field != null)
			{
				LiteralStringObject partialName = (LiteralStringObject) this.library.getObject(field, "T");
				field = (Hashtable) this.library.getObject(field, "Parent");
				
				if (partialName != null)
				{
					if (name==null)
					{
						name = partialName.getLiteralString();
					}
					else
					{
						name = partialName.getLiteralString() + "." + name;
					}
					
				}
				
			}
			this.cachedFullName = name;
		}
		
		return this.cachedFullName;
	}
}
