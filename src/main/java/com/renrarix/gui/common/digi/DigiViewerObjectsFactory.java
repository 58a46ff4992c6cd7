/*
 * Each override constructs one signing-specific object in place of the viewer default and forwards
 * its arguments unchanged. The methods are independent, except that createAnnotationCallback casts
 * the controller it receives to SigningViewerController, so it works only with controllers like
 * the ones createSwingController returns. Several overrides declare narrower return types, so
 * subclasses must keep returning compatible classes.
 */
package com.renrarix.gui.common.digi;

import java.util.ResourceBundle;

import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.DemoLicenseManager;
import org.icepdf.ri.viewer.LicenseManager;
import org.icepdf.ri.viewer.WindowManager;

import unnamed.AnnotationCallbackImpl;
import unnamed.DigiDocument;
import unnamed.SignFieldViewController;
import unnamed.RectangleSelectPageView;
import unnamed.Messages;
import unnamed.SigningViewerController;
import unnamed.SigningViewBuilder;
import unnamed.SigningWindowManager;

/**
 * Base viewer factory; Main sets its signer subclass DigiSignerViewerObjectsFactory in
 * org.icepdf.ri.factoryClass. Each create method returns the signing-specific implementation.
 */
public class DigiViewerObjectsFactory extends ViewerObjectsFactory {
	@Override
	public ResourceBundle createMessageBundle() {
		return Messages.getBundle();
	}

	/**
	 * The narrowed return type means subclass overrides, such as the signer factory's, must also
	 * return a SigningViewerController.
	 */
	@Override
	public SigningViewerController createSwingController(ResourceBundle messageBundle) {
		return new SigningViewerController(messageBundle);
	}

	@Override
	public SigningViewBuilder createSwingViewBuilder(SwingController controller,
			int documentViewType,
			int zoomPercent) {
		return new SigningViewBuilder(controller, documentViewType, zoomPercent);
	}

	@Override
	public AnnotationCallback createAnnotationCallback(SwingController controller) {
		// A controller of any other type makes this throw ClassCastException.
		return new AnnotationCallbackImpl((SigningViewerController) controller);
	}

	@Override
	public DocumentViewControllerImpl createDocumentViewController(SwingController controller){
		return new SignFieldViewController(controller);
	}

	/**
	 * Both page view overloads build a RectangleSelectPageView; the six-argument one below also
	 * forwards the x and y coordinates.
	 */
	@Override
	public RectangleSelectPageView createPageViewComponent(DocumentViewModel documentViewModel,
			PageTree pageTree,
			int pageIndex,
			JScrollPane scrollPane) {
		return new RectangleSelectPageView(documentViewModel, pageTree, pageIndex, scrollPane);
	}

	@Override
	public RectangleSelectPageView createPageViewComponent(DocumentViewModel documentViewModel, PageTree pageTree,
			int pageIndex, JScrollPane scrollPane, int xCoord, int yCoord) {
		return new RectangleSelectPageView(documentViewModel, pageTree, pageIndex,
				scrollPane, xCoord, yCoord);
	}

	@Override
	public Document createDocument() {
		return new DigiDocument();
	}

	@Override
	public WindowManager createWindowManager(PropertiesManager properties, ResourceBundle messageBundle) {
		return new SigningWindowManager(properties, messageBundle);
	}

    @Override
    public LicenseManager createLicenseManager() {
        // The base factory supplies the demo license manager; the signer subclass overrides this
        // with its own license checker.
        return new DemoLicenseManager();
    }
}
