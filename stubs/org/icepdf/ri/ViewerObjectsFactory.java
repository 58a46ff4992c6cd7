/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri;

import java.util.*;

import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.*;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.core.views.swing.PageViewComponentImpl;
import org.icepdf.ri.common.*;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.*;

/** Makes every part of the viewer; the class is named by system property org.icepdf.ri.factoryClass (default: this class). */
public class ViewerObjectsFactory {
	private static ViewerObjectsFactory instance;

	public static synchronized ViewerObjectsFactory getInstance() {
		String name = System.getProperty("org.icepdf.ri.factoryClass", "");
		name = name.isEmpty() ? ViewerObjectsFactory.class.getName() : name;
		if (instance == null || !instance.getClass().getName().equals(name)) {
			try {
				instance = (ViewerObjectsFactory) Class.forName(name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create viewer factory " + name, e);
			}
		}
		return instance;
	}

	/** The viewer's texts; this default has none, so keys show as they are. */
	public ResourceBundle createMessageBundle() {
		return new ListResourceBundle() {
			@Override protected Object[][] getContents() { return new Object[0][]; }
		};
	}

	public SwingController createSwingController(ResourceBundle messageBundle) { return new SwingController(messageBundle); }

	public SwingViewBuilder createSwingViewBuilder(SwingController controller, int documentViewType, int zoomPercent) {
		return new SwingViewBuilder(controller, documentViewType, zoomPercent);
	}

	/** None by default: clicks on annotations go nowhere. */
	public AnnotationCallback createAnnotationCallback(SwingController controller) { return null; }

	public DocumentViewControllerImpl createDocumentViewController(SwingController controller) {
		return new DocumentViewControllerImpl(controller);
	}

	public PageViewComponentImpl createPageViewComponent(DocumentViewModel model, PageTree pageTree, int pageIndex, JScrollPane scrollPane) {
		return new PageViewComponentImpl(model, pageTree, pageIndex, scrollPane);
	}

	public PageViewComponentImpl createPageViewComponent(DocumentViewModel model, PageTree pageTree, int pageIndex, JScrollPane scrollPane,
			int x, int y) {
		return new PageViewComponentImpl(model, pageTree, pageIndex, scrollPane, x, y);
	}

	public Document createDocument() { return new Document(); }

	public WindowManager createWindowManager(PropertiesManager properties, ResourceBundle messageBundle) {
		return new WindowManager(properties, messageBundle);
	}

	public LicenseManager createLicenseManager() { return new DemoLicenseManager(); }
}
