/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.common.views;

import java.awt.*;
import java.util.List;

import javax.swing.*;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.*;
import org.icepdf.core.views.*;
import org.icepdf.core.views.swing.PageViewComponentImpl;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;

/**
 * Shows the document in a scroll pane, one page or all pages in a column, and keeps the view
 * state. Tool modes: 1 pan, 2 zoom in, 3 zoom out, others a subclass's. Cursors: 1 hand, 2 and 3
 * cross-hair, 9 wait, others the default cursor.
 */
public class DocumentViewControllerImpl {
	public static final int ONE_PAGE_VIEW = 1, ONE_COLUMN_VIEW = 2;
	private static final int GAP = 10;
	protected SwingController viewerController;
	private final DocumentViewModel documentViewModel = new DocumentViewModel();
	private final JScrollPane scrollPane = new JScrollPane();
	private DocumentView documentView;
	private Document document;
	private AnnotationCallback annotationCallback;
	private int viewMode = ONE_COLUMN_VIEW, currentPageIndex;

	public DocumentViewControllerImpl(SwingController viewerController) {
		this.viewerController = viewerController;
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
		buildView();
	}

	/** Shows the document (null: none) from its first page. */
	public void setDocument(Document document) {
		this.document = document;
		currentPageIndex = 0;
		buildView();
	}

	public void closeDocument() { setDocument(null); }

	/** Makes the components of all pages through the factory: placed in a column, or plain for ONE_PAGE_VIEW, which shows the current page only. */
	private void buildView() {
		List<PageViewComponentImpl> pages = documentViewModel.getPageComponents();
		pages.clear();
		documentView = new DocumentView(documentViewModel);
		PageTree tree = document == null ? null : document.getPageTree();
		for (int i = 0, y = GAP; tree != null && i < tree.getNumberOfPages(); i++) {
			ViewerObjectsFactory factory = ViewerObjectsFactory.getInstance();
			PageViewComponentImpl page = viewMode == ONE_PAGE_VIEW ? factory.createPageViewComponent(documentViewModel, tree, i, scrollPane)
					: factory.createPageViewComponent(documentViewModel, tree, i, scrollPane, GAP, y);
			page.setDocumentViewController(this);
			y += page.getPreferredSize().height + GAP;
			pages.add(page);
			if (viewMode != ONE_PAGE_VIEW || i == currentPageIndex)
				documentView.add(page);
		}
		documentView.setCursor(getViewCursor(documentViewModel.getViewToolMode()));
		scrollPane.setViewportView(documentView);
	}

	public JComponent getViewContainer() { return scrollPane; }
	public DocumentView getDocumentView() { return documentView; }
	public DocumentViewModel getDocumentViewModel() { return documentViewModel; }
	public AnnotationCallback getAnnotationCallback() { return annotationCallback; }
	public void setAnnotationCallback(AnnotationCallback callback) { annotationCallback = callback; }
	public int getViewMode() { return viewMode; }

	/** ONE_PAGE_VIEW or ONE_COLUMN_VIEW; rebuilds the view on the current page. */
	public void setViewMode(int viewMode) {
		int page = getCurrentPageIndex();
		this.viewMode = viewMode == ONE_PAGE_VIEW ? ONE_PAGE_VIEW : ONE_COLUMN_VIEW;
		currentPageIndex = page;
		buildView();
		setCurrentPageIndex(page);
	}

	public float getZoom() { return documentViewModel.getViewZoom(); }

	/** 1 is 72 pixels per inch; kept between 0.05 and 10; stays on the current page. */
	public void setZoom(float zoom) {
		int page = getCurrentPageIndex();
		documentViewModel.setViewZoom(Math.max(0.05f, Math.min(10f, zoom)));
		setCurrentPageIndex(page);
	}

	public float getRotation() { return documentViewModel.getViewRotation(); }

	/** Degrees clockwise, a multiple of 90; stays on the current page. */
	public void setRotation(float rotation) {
		int page = getCurrentPageIndex();
		documentViewModel.setViewRotation(rotation);
		setCurrentPageIndex(page);
	}

	public int getToolMode() { return documentViewModel.getViewToolMode(); }

	/** Sets the tool mode; refused (false) while no document is shown. */
	public boolean setToolMode(int toolMode) {
		if (document != null)
			documentViewModel.setViewToolMode(toolMode);
		return document != null;
	}

	public boolean isToolModeSelected(int toolMode) { return documentViewModel.getViewToolMode() == toolMode; }
	public void setViewCursor(int cursor) { documentView.setCursor(getViewCursor(cursor)); }

	public Cursor getViewCursor(int cursor) {
		return Cursor.getPredefinedCursor(cursor == 1 ? Cursor.HAND_CURSOR : cursor == 2 || cursor == 3 ? Cursor.CROSSHAIR_CURSOR
				: cursor == 9 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
	}

	/** The page shown; in a column, the page at the upper third of the view. */
	public int getCurrentPageIndex() {
		List<PageViewComponentImpl> pages = documentViewModel.getPageComponents();
		Rectangle visible = documentView.getVisibleRect();
		for (int i = 0; viewMode == ONE_COLUMN_VIEW && i < pages.size(); i++) {
			if (pages.get(i).getY() + pages.get(i).getHeight() + GAP > visible.y + visible.height / 3 || i == pages.size() - 1)
				return i;
		}
		return currentPageIndex;
	}

	/** Shows the page (0-based); in a column, scrolls its top to the top of the view. */
	public void setCurrentPageIndex(int pageIndex) {
		List<PageViewComponentImpl> pages = documentViewModel.getPageComponents();
		if (pages.isEmpty())
			return;
		pageIndex = Math.max(0, Math.min(pageIndex, pages.size() - 1));
		if (viewMode == ONE_PAGE_VIEW && pageIndex != currentPageIndex) {
			documentView.removeAll();
			documentView.add(pages.get(pageIndex));
		}
		currentPageIndex = pageIndex;
		documentView.revalidate();
		scrollPane.validate();
		int top = viewMode == ONE_PAGE_VIEW ? 0 : pages.get(pageIndex).getY() - GAP;
		documentView.scrollRectToVisible(new Rectangle(0, top, 1, scrollPane.getViewport().getHeight()));
		documentView.repaint();
	}

	public void requestViewFocusInWindow() { documentView.requestFocusInWindow(); }
}
