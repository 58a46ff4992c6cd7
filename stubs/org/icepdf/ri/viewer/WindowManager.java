/* Stand-in for the customised viewer library (ICEpdf 4.x), written for this project; PDFBox parses and draws. */
package org.icepdf.ri.viewer;

import java.io.File;
import java.util.*;

import javax.swing.JFrame;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;

/** Opens viewer windows through the factory; ends the program when the last one closes. */
public class WindowManager {
	private static final String[] BOUNDS = { "application.x", "application.y", "application.width", "application.height" };
	protected List<SwingController> controllers = new ArrayList<>();
	protected PropertiesManager properties;
	protected ResourceBundle messageBundle;

	public WindowManager(PropertiesManager properties, ResourceBundle messageBundle) {
		this.properties = properties;
		this.messageBundle = messageBundle;
	}

	public PropertiesManager getProperties() { return properties; }

	/** Opens a window (controller and view builder from the factory) at the saved bounds, showing the file if not null. */
	public void newWindow(String path) {
		ViewerObjectsFactory factory = ViewerObjectsFactory.getInstance();
		SwingController controller = factory.createSwingController(messageBundle);
		controller.setWindowManagementCallback(this);
		JFrame frame = factory.createSwingViewBuilder(controller, DocumentViewControllerImpl.ONE_COLUMN_VIEW, 100).buildViewerFrame();
		int[] b = { 40, 40, frame.getWidth(), frame.getHeight() };
		for (int i = 0; i < 4; i++) {
			String value = properties.getPreferences().getProperty(BOUNDS[i], "");
			b[i] = (value.matches("-?\\d{1,6}") ? Integer.parseInt(value) : b[i]) + (i < 2 ? 24 * controllers.size() : 0);
		}
		frame.setBounds(b[0], b[1], b[2], b[3]);
		controllers.add(controller);
		frame.setVisible(true);
		if (path != null)
			controller.openDocument(path);
	}

	/** Brings the window of the controller at the index to the front. */
	public void showWindow(int index) {
		if (index >= 0 && index < controllers.size() && controllers.get(index).getViewerFrame() != null)
			controllers.get(index).getViewerFrame().toFront();
	}

	/** One entry per window: the file name of its document, or null; then the Integer index of the given controller, if it has a window. */
	public List getWindowDocumentOriginList(SwingController controller) {
		List<Object> list = new ArrayList<>();
		for (SwingController c : controllers)
			list.add(c.getDocument() == null ? null : new File(c.getDocument().getDocumentLocation()).getName());
		if (controllers.contains(controller))
			list.add(controllers.indexOf(controller));
		return list;
	}

	/** Closes the window: keeps its bounds, disposes controller and frame; after the last window saves the properties and exits. */
	public void quit(SwingController controller, JFrame frame, Properties savedProperties) {
		int[] b = frame == null ? null : new int[] { frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight() };
		for (int i = 0; b != null && i < 4; i++)
			savedProperties.setProperty(BOUNDS[i], String.valueOf(b[i]));
		controllers.remove(controller);
		controller.dispose();
		if (frame != null)
			frame.dispose();
		if (controllers.isEmpty()) {
			properties.saveProperties();
			System.exit(0);
		}
	}
}
