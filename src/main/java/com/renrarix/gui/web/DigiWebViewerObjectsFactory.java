/*
 * Viewer factory for the web build: it extends DigiViewerObjectsFactory and overrides two
 * creators, returning the shared AlwaysValidLicenseManager instance and a
 * DigiSignerViewerController built from the given message bundle.
 */
package com.renrarix.gui.web;

import com.renrarix.gui.common.digi.DigiViewerObjectsFactory;

import java.util.ResourceBundle;

import org.icepdf.ri.viewer.LicenseManager;

import unnamed.AlwaysValidLicenseManager;
import unnamed.DigiSignerViewerController;
import unnamed.SigningViewerController;

public class DigiWebViewerObjectsFactory extends DigiViewerObjectsFactory {

	@Override
	public LicenseManager createLicenseManager() {
		return AlwaysValidLicenseManager.getInstance();
	}

	@Override
	public SigningViewerController createSwingController(ResourceBundle messageBundle) {
		return new DigiSignerViewerController(messageBundle);

	}

}
