/*
 * Signer edition of the viewer factory: it replaces the controller, view builder and license
 * manager and inherits the rest. Main names it in org.icepdf.ri.factoryClass.
 */
package com.renrarix.gui.signer;

import com.renrarix.gui.common.digi.DigiViewerObjectsFactory;

import java.util.ResourceBundle;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.viewer.LicenseManager;

import unnamed.SigningViewerController;
import unnamed.SigningViewBuilder;
import unnamed.LicenseChecker;
import unnamed.LicenseMenuHandler;
import unnamed.MenuBarBuilder;

public class DigiSignerViewerObjectsFactory extends DigiViewerObjectsFactory {
	@Override
	public SigningViewerController createSwingController(ResourceBundle messageBundle) {
		// This must stay a SigningViewerController subtype, since the inherited
		// createAnnotationCallback casts to that type.
		return new LicenseMenuHandler(messageBundle);
	}

	@Override
	public SigningViewBuilder createSwingViewBuilder(SwingController controller, int documentViewType,
			int zoomPercent) {
		return new MenuBarBuilder(controller, documentViewType, zoomPercent);
	}

	@Override
	public LicenseManager createLicenseManager() {
		return LicenseChecker.getInstance();
	}
}
