/*
 * Lets the user drag a rectangle on one PDF page while the view tool mode is 1001 and reports it
 * to an AnnotationCallbackImpl. A press records the start point and clears the end point, and each
 * drag moves the end point and repaints. A release passes the rectangle, with the page index, to
 * rectangleSelected. Points are kept in page space by inverting the page transform, so the
 * selection follows zoom and rotation, and paintComponent applies the transform again to draw it.
 * clearSelection drops both points.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.core.views.swing.PageViewComponentImpl;

public class RectangleSelectPageView extends PageViewComponentImpl
{
	private static final Logger log = Logger.getLogger(RectangleSelectPageView.class.toString());
	private Point startPoint = null;
	private Point endPoint = null;


	public RectangleSelectPageView(DocumentViewModel documentViewModel,
			PageTree pageTree, int pageIndex, JScrollPane container,
			int x, int y)
	{
		super(documentViewModel, pageTree, pageIndex, container, x, y);
	}


	public RectangleSelectPageView(DocumentViewModel documentViewModel,
			PageTree pageTree, int pageIndex, JScrollPane container)
	{
		super(documentViewModel, pageTree, pageIndex, container);
	}


	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		// 1001: custom tool mode for selecting a signature field
		if (documentViewModel.getViewToolMode() == 1001)
		{
			startPoint = toPageSpace(e.getPoint());
			// A click without a drag leaves endPoint null, so the release reports nothing.
			endPoint = null;
		}
	}


	@Override
	public void mouseDragged(MouseEvent e)
	{
		super.mouseDragged(e);
		if (documentViewModel.getViewToolMode() == 1001)
		{
			// toPageSpace returns null when the transform cannot be inverted, and getSelectionRect
			// then yields null.
			endPoint = toPageSpace(e.getPoint());
			repaint();
		}
	}


	@Override
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		int viewToolMode = documentViewModel.getViewToolMode();
		AnnotationCallback annotationCallback = documentViewController.getAnnotationCallback();
		if (viewToolMode == 1001 && annotationCallback != null
				&& annotationCallback instanceof AnnotationCallbackImpl)
		{
			AnnotationCallbackImpl impl = (AnnotationCallbackImpl) annotationCallback;
			Rectangle2D.Float selectionRect = getSelectionRect();
			if (selectionRect != null)
			{
				// The points are not reset here, so the rectangle stays painted until
				// clearSelection is called.
				impl.rectangleSelected(pageIndex, selectionRect);
			}
			
		}
		

	}


	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// releasePageLock below runs on every path, including when no rectangle is drawn.
		Page currentPage = getPageLock(this);
		
		Rectangle2D.Float rect = null;
		if (currentPage != null && currentPage.isInitiated())
		{
			rect = getSelectionRect();
		}
		if (rect != null)
		{
			Graphics2D g2d = (Graphics2D) g;
			// The transform, color, stroke and composite are saved so that the page scaling and
			// translucency set below do not leak into later painting.
			AffineTransform saveAT = g2d.getTransform();
			Color oldColor = g2d.getColor();
			Stroke oldStroke = g2d.getStroke();
			Composite oldComposite = g2d.getComposite();

			AffineTransform transform = currentPage.getPageTransform(
					documentViewModel.getPageBoundary(),
					documentViewModel.getViewRotation(),
					documentViewModel.getViewZoom());
			g2d.transform(transform);

			// A 55% alpha keeps the page content visible through the fill.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
			g2d.setColor(SignatureFieldWidget.BACKGROUND_COLOR);
			g2d.fill(rect);
			g2d.setColor(Color.BLACK);
			g2d.draw(rect);

			g2d.setColor(oldColor);
			g2d.setStroke(oldStroke);
			g2d.setComposite(oldComposite);
			g2d.setTransform(saveAT);

		}

		releasePageLock(currentPage, this);

	}


	public final void clearSelection()
	{
		startPoint = null;
		endPoint = null;
		repaint();
	}


	private Rectangle2D.Float getSelectionRect()
	{
		if (startPoint != null && endPoint != null)
		{
			Rectangle2D.Float rect = new Rectangle2D.Float();
			// Taking min and abs makes the rectangle valid for any drag direction: start (50,80)
			// and end (20,30) give x 20, y 30, width 30, height 50.
			rect.x = Math.min(startPoint.x, endPoint.x);
			rect.y = Math.min(startPoint.y, endPoint.y);
			rect.width = Math.abs(startPoint.x - endPoint.x);
			rect.height = Math.abs(startPoint.y - endPoint.y);
			return rect;
		}
		else
			return null;
	}


	private Point toPageSpace(Point p)
	{
		// The page is fetched only for its transform and is released at once; the transform
		// reflects the current boundary, rotation and zoom.
		Page page = pageTree.getPage(pageIndex, this);
		AffineTransform transform = page.getPageTransform(documentViewModel.getPageBoundary(), documentViewModel.getViewRotation(),
				documentViewModel.getViewZoom());
		pageTree.releasePage(page, this);
		try
		{
			Point result = new Point();
			// The screen point is mapped back to page units; storing it in a Point rounds each
			// coordinate to a whole number.
			transform.inverseTransform(p, result);
			return result;
		}
		catch (NoninvertibleTransformException ex)
		{
			log.log(Level.SEVERE, "The transformation is not invertible");
			log.log(Level.SEVERE, ex.getMessage(), ex);
			return null;
		}

	}

}
