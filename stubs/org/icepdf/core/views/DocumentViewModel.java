/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.views;

import java.util.*;

import org.icepdf.core.pobjects.Page;
import org.icepdf.core.views.swing.PageViewComponentImpl;

/** View state shared by the document view and its pages. */
public class DocumentViewModel {
	private final List<PageViewComponentImpl> pageComponents = new ArrayList<>();
	private int viewToolMode = 1;
	private float viewZoom = 1f, viewRotation;

	public int getViewToolMode() { return viewToolMode; }
	public void setViewToolMode(int viewToolMode) { this.viewToolMode = viewToolMode; }
	public int getPageBoundary() { return Page.BOUNDARY_CROPBOX; }
	public float getViewZoom() { return viewZoom; }
	public void setViewZoom(float viewZoom) { this.viewZoom = viewZoom; }
	/** Degrees clockwise: 0, 90, 180 or 270. */
	public float getViewRotation() { return viewRotation; }
	public void setViewRotation(float rotation) { viewRotation = ((Math.round(rotation / 90f) % 4 + 4) % 4) * 90f; }
	/** The page components of all pages, by page index. */
	public List<PageViewComponentImpl> getPageComponents() { return pageComponents; }
}
