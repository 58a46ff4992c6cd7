/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects.annotations;

import java.awt.Graphics2D;
import java.awt.geom.*;
import java.util.*;

import org.icepdf.core.util.Library;

/** An annotation of a page, made by CoreObjectsFactory.createAnnotation from its dictionary. */
public class Annotation {
	protected Library library;
	protected Hashtable entries;

	public Annotation(Library library, Hashtable entries) {
		this.library = library;
		this.entries = entries;
	}

	/** The /Rect in PDF user space, normalised; empty if missing. */
	public Rectangle2D.Float getRectangle() {
		Object o = library.getObject(entries, "Rect");
		float[] v = new float[4];
		for (int i = 0; o instanceof List && ((List) o).size() == 4 && i < 4; i++)
			v[i] = ((List) o).get(i) instanceof Number ? ((Number) ((List) o).get(i)).floatValue() : 0;
		return new Rectangle2D.Float(Math.min(v[0], v[2]), Math.min(v[1], v[3]), Math.abs(v[2] - v[0]), Math.abs(v[3] - v[1]));
	}

	/** Draws the annotation; g is in the page's user space. Moves the origin to the rectangle and calls renderAppearanceStream. */
	public void render(Graphics2D g) {
		AffineTransform saved = g.getTransform();
		Rectangle2D.Float r = getRectangle();
		g.translate(r.x, r.y);
		renderAppearanceStream(g);
		g.setTransform(saved);
	}

	/**
	 * Draws in annotation space (origin at the lower left corner, y up). PDFBox draws the
	 * appearance streams with the page, so nothing is added here; subclasses draw over it.
	 */
	protected void renderAppearanceStream(Graphics2D g) {
	}

	/** The rectangle in annotation space, inset by half the border width. */
	protected Rectangle2D.Float deriveBorderDrawingRectangle(int borderWidth) {
		Rectangle2D.Float r = getRectangle();
		return new Rectangle2D.Float(borderWidth / 2f, borderWidth / 2f, r.width - borderWidth, r.height - borderWidth);
	}
}
