/*
 * Starts the PDF viewer from an applet: init hands the applet to AppletStarter on the Swing event
 * thread and waits for it. createGUI first sets the system properties for ICEpdf, including the
 * core and viewer factory class names, then launches the viewer, then replaces the applet's
 * content with centred status text.
 */
package com.renrarix.gui.web;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.viewer.Launcher;

import unnamed.AppletStarter;
import unnamed.FontSelector;
import unnamed.UserPreferences;

public class DigiApplet extends JApplet {

	private static final String APPLICATION_DATA_DIR_PROPERTY = "swingri.home";
	private static final String STREAM_CACHE_ENABLED_PROPERTY = "org.icepdf.core.streamcache.enabled";
	private static final String VERBOSE_OUTPUT_PROPERTY = "org.icepdf.core.verbose";
	private static final String CORE_OBJECTS_FACTORY_CLASS = "com.renrarix.gui.common.digi.DigiCoreObjectsFactory";
	private static final String VIEWER_OBJECTS_FACTORY_CLASS = "com.renrarix.gui.web.DigiWebViewerObjectsFactory";

	@Override
	public void init() {
		// invokeAndWait blocks until the starter has run on the event thread; any failure is only
		// printed, so init still returns normally.
		try {
			SwingUtilities.invokeAndWait(new AppletStarter(this));
		} catch (Exception e) {
			System.err.println("createGUI didn't successfully complete");
			e.printStackTrace();
		}
	}
	
	public final void createGUI() {
		startApplication();
		fillStartingArea();
	}

	private void startApplication() {
		System.setProperty(STREAM_CACHE_ENABLED_PROPERTY, "true");

		System.setProperty(APPLICATION_DATA_DIR_PROPERTY, UserPreferences.getInstance().getAppDir());

		System.setProperty(VERBOSE_OUTPUT_PROPERTY, "false");
		// Set before ViewerObjectsFactory.getInstance is called below, so that call and
		// Launcher.run can see these class names.
		System.setProperty("org.icepdf.core.factoryClass", CORE_OBJECTS_FACTORY_CLASS);
		System.setProperty("org.icepdf.ri.factoryClass", VIEWER_OBJECTS_FACTORY_CLASS);

		final ResourceBundle messageBundle = ViewerObjectsFactory.getInstance().createMessageBundle();

		FontSelector.initialize();

		// Launcher receives null for its first three arguments and only the message bundle.
		Launcher.run(null, null, null, messageBundle);
	}

	private void fillStartingArea() {
		JPanel contentPanel = new JPanel();
		// Glue above and below the labels splits the spare height, centring them vertically;
		// CENTER_ALIGNMENT in createLabel centres each one horizontally.
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		
		contentPanel.add(Box.createVerticalGlue());

		contentPanel.add(createLabel("DigiSigner started. Have fun with it!", new Color(0x5B5A5A), 16));
		contentPanel.add(createLabel("______________________", new Color(0x5B5A5A), 16));
		contentPanel.add(createLabel("_________", new Color(0x5B5A5A), 16));
		contentPanel.add(createLabel("___", new Color(0x5B5A5A), 16));
		
		contentPanel.add(Box.createVerticalGlue());
		
		setContentPane(contentPanel);
	}

	@Override
	public void destroy() {
	}
	
	private JLabel createLabel(String text, final Color fontColor, final int fontSize) {
		final JLabel label = new JLabel(text);
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		label.setForeground(fontColor);
		label.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
		return label;
	}
	

}
