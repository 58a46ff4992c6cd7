package applet;

import javax.swing.JFrame;

import com.renrarix.gui.web.DigiApplet;

/**
 * Stands in for the browser's applet container, which isn't here: creates the applet in a frame
 * and calls init() and start().
 */
public final class AppletExample {
	public static void main(String[] args) {
		DigiApplet applet = new DigiApplet();
		JFrame frame = new JFrame("DigiApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(500, 300);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
