/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.views.swing;

import java.awt.*;
import java.awt.event.*;
import java.awt.geom.*;
import java.util.List;

import javax.swing.*;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.*;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

/**
 * One page on screen, listening to its own mouse: with the pan tool (1) a drag moves the view and
 * a click on an annotation goes to the view controller's AnnotationCallback; the zoom tools (2 in,
 * 3 out) zoom on a click.
 */
public class PageViewComponentImpl extends JComponent implements MouseListener, MouseMotionListener {
	protected DocumentViewModel documentViewModel;
	protected DocumentViewControllerImpl documentViewController;
	protected PageTree pageTree;
	protected int pageIndex;
	protected JScrollPane parentScrollPane;
	private Point dragStart, viewStart;

	public PageViewComponentImpl(DocumentViewModel documentViewModel, PageTree pageTree, int pageIndex, JScrollPane parentScrollPane) {
		this.documentViewModel = documentViewModel;
		this.pageTree = pageTree;
		this.pageIndex = pageIndex;
		this.parentScrollPane = parentScrollPane;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/** As above, placed at x, y in the document view. */
	public PageViewComponentImpl(DocumentViewModel documentViewModel, PageTree pageTree, int pageIndex, JScrollPane parentScrollPane,
			int x, int y) {
		this(documentViewModel, pageTree, pageIndex, parentScrollPane);
		setLocation(x, y);
	}

	public void setDocumentViewController(DocumentViewControllerImpl controller) { documentViewController = controller; }

	/** The page, initiated; pair each call with releasePageLock. */
	public Page getPageLock(Object lock) {
		Page page = pageTree.getPage(pageIndex, lock);
		if (page != null)
			page.init();
		return page;
	}

	public void releasePageLock(Page page, Object lock) {
		if (page != null)
			pageTree.releasePage(page, lock);
	}

	@Override
	public Dimension getPreferredSize() {
		Page page = pageTree.getPage(pageIndex, this);
		return page == null ? new Dimension() : page.getSize(documentViewModel.getPageBoundary(),
				documentViewModel.getViewRotation(), documentViewModel.getViewZoom());
	}

	@Override
	protected void paintComponent(Graphics g) {
		Page page = getPageLock(this);
		Graphics2D g2 = (Graphics2D) g.create();
		if (page != null)
			page.paint(g2, documentViewModel.getPageBoundary(), documentViewModel.getViewRotation(), documentViewModel.getViewZoom());
		g2.dispose();
		releasePageLock(page, this);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dragStart = e.getLocationOnScreen();
		viewStart = parentScrollPane.getViewport().getViewPosition();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (documentViewModel.getViewToolMode() != 1 || dragStart == null)
			return;
		JViewport viewport = parentScrollPane.getViewport();
		Dimension view = viewport.getViewSize(), extent = viewport.getExtentSize();
		int x = viewStart.x + dragStart.x - e.getXOnScreen(), y = viewStart.y + dragStart.y - e.getYOnScreen();
		viewport.setViewPosition(new Point(Math.max(0, Math.min(x, view.width - extent.width)),
				Math.max(0, Math.min(y, view.height - extent.height))));
	}

	@Override
	public void mouseReleased(MouseEvent e) { dragStart = null; }

	@Override
	public void mouseClicked(MouseEvent e) {
		int tool = documentViewModel.getViewToolMode();
		if (documentViewController != null && (tool == 2 || tool == 3))
			documentViewController.setZoom(documentViewModel.getViewZoom() * (tool == 2 ? 1.25f : 0.8f));
		AnnotationCallback callback = documentViewController == null ? null : documentViewController.getAnnotationCallback();
		Page page = tool == 1 && callback != null ? getPageLock(this) : null;
		try {
			Point2D p = page == null ? null : page.getPageTransform(documentViewModel.getPageBoundary(),
					documentViewModel.getViewRotation(), documentViewModel.getViewZoom()).inverseTransform(e.getPoint(), null);
			List<org.icepdf.core.pobjects.annotations.Annotation> annotations = page == null ? List.of() : page.getAnnotations();
			for (int i = annotations.size() - 1; i >= 0; i--) {
				if (annotations.get(i).getRectangle().contains(p)) {
					callback.processAnnotationAction(annotations.get(i));
					break;
				}
			}
		} catch (NoninvertibleTransformException ex) {
			// zoom 0: nothing to hit
		} finally {
			releasePageLock(page, this);
		}
	}

	@Override public void mouseEntered(MouseEvent e) { }
	@Override public void mouseExited(MouseEvent e) { }
	@Override public void mouseMoved(MouseEvent e) { }
}
