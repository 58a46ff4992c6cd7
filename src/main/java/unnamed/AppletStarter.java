package unnamed;

import com.renrarix.gui.web.DigiApplet;

/**
 * Builds the applet's GUI; DigiApplet.init runs it on the event thread.
 */
public final class AppletStarter implements Runnable {
	private DigiApplet applet;

	public AppletStarter(DigiApplet applet) {
		this.applet = applet;
	}

	public final void run() {
		this.applet.createGUI();
	}
}
