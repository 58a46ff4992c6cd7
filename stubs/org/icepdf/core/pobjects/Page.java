/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.core.pobjects;

import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.*;
import java.util.List;
import java.util.logging.*;

import org.apache.pdfbox.cos.*;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.icepdf.core.CoreObjectsFactory;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.fonts.Font;
import org.icepdf.core.util.Library;

/** A page. init() makes its annotations and fonts through CoreObjectsFactory; paint draws it with PDFBox, then the annotations. */
public class Page {
	public static final int BOUNDARY_MEDIABOX = 1, BOUNDARY_CROPBOX = 2;
	private final Document document;
	private final int index;
	private final PDPage pdPage;
	private final List<Annotation> annotations = new ArrayList<>();
	private final List<Font> fonts = new ArrayList<>();
	private boolean inited;
	private SoftReference<BufferedImage> image;
	private float imageZoom;

	Page(Document document, int index) {
		this.document = document;
		this.index = index;
		this.pdPage = document.pdDocument.getPage(index);
	}

	/** Makes the annotations (createAnnotation) and the fonts (createFontFactory().getFont, then init()). */
	public synchronized void init() {
		if (inited)
			return;
		Library library = document.library;
		CoreObjectsFactory factory = CoreObjectsFactory.getInstance();
		COSBase annots = pdPage.getCOSObject().getDictionaryObject(COSName.ANNOTS);
		for (int i = 0; annots instanceof COSArray && i < ((COSArray) annots).size(); i++) {
			Object o = resolve(library.convert(((COSArray) annots).get(i)));
			if (o instanceof Hashtable)
				annotations.add(factory.createAnnotation(library, (Hashtable) o));
		}
		COSBase fontDictionary = pdPage.getResources() == null ? null
				: pdPage.getResources().getCOSObject().getDictionaryObject(COSName.FONT);
		if (fontDictionary instanceof COSDictionary) {
			for (Map.Entry<COSName, COSBase> e : ((COSDictionary) fontDictionary).entrySet()) {
				Object o = resolve(library.convert(e.getValue()));
				try {
					if (o instanceof Hashtable && !document.fonts.containsKey(o)) {
						Font font = factory.createFontFactory().getFont(library, (Hashtable) o);
						font.init();
						document.fonts.put(o, font);
					}
					if (document.fonts.containsKey(o))
						fonts.add(document.fonts.get(o));
				} catch (RuntimeException ex) {
					Logger.getLogger(Page.class.getName()).log(Level.WARNING, "Cannot set up font " + e.getKey().getName(), ex);
				}
			}
		}
		inited = true;
	}

	private Object resolve(Object o) {
		return o instanceof Reference ? document.library.getObject((Reference) o) : o;
	}

	public boolean isInitiated() { return inited; }
	public List<Annotation> getAnnotations() { return annotations; }
	public List<Font> getFonts() { return fonts; }

	/**
	 * Maps PDF user space to component pixels: a point is zoom pixels, the origin is the top left
	 * of the boundary box, turned clockwise by the page's /Rotate plus rotation (degrees).
	 */
	public AffineTransform getPageTransform(int boundary, float rotation, float zoom) {
		PDRectangle box = boundary == BOUNDARY_MEDIABOX ? pdPage.getMediaBox() : pdPage.getCropBox();
		AffineTransform t = quadrant(pdPage.getRotation() + rotation, box.getWidth() * zoom, box.getHeight() * zoom);
		t.concatenate(new AffineTransform(zoom, 0, 0, -zoom, -box.getLowerLeftX() * zoom, box.getUpperRightY() * zoom));
		return t;
	}

	/** Size in pixels of the page drawn with getPageTransform. */
	public Dimension getSize(int boundary, float rotation, float zoom) {
		PDRectangle box = boundary == BOUNDARY_MEDIABOX ? pdPage.getMediaBox() : pdPage.getCropBox();
		Rectangle2D r = getPageTransform(boundary, rotation, zoom).createTransformedShape(new Rectangle2D.Float(
				box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight())).getBounds2D();
		return new Dimension((int) Math.ceil(r.getWidth() - 0.01), (int) Math.ceil(r.getHeight() - 0.01));
	}

	/** A clockwise turn by whole quarters of a w x h area, moved back to the origin. */
	private static AffineTransform quadrant(float degrees, double w, double h) {
		AffineTransform r = AffineTransform.getQuadrantRotateInstance(Math.round(degrees / 90f));
		Rectangle2D b = r.createTransformedShape(new Rectangle2D.Double(0, 0, w, h)).getBounds2D();
		AffineTransform t = AffineTransform.getTranslateInstance(-b.getX(), -b.getY());
		t.concatenate(r);
		return t;
	}

	/** Draws the page (crop box) at the zoom and rotation, then its annotations. */
	public void paint(Graphics2D g, int boundary, float rotation, float zoom) {
		try {
			BufferedImage img = image == null ? null : image.get();
			if (img == null || imageZoom != zoom) {
				img = document.renderer.renderImage(index, zoom);
				image = new SoftReference<>(img);
				imageZoom = zoom;
			}
			g.drawImage(img, quadrant(rotation, img.getWidth(), img.getHeight()), null);
		} catch (Exception e) {
			Logger.getLogger(Page.class.getName()).log(Level.WARNING, "Cannot draw page " + (index + 1), e);
		}
		for (Annotation a : annotations) {
			Graphics2D ag = (Graphics2D) g.create();
			ag.transform(getPageTransform(boundary, rotation, zoom));
			a.render(ag);
			ag.dispose();
		}
	}
}
