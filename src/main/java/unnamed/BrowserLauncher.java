package unnamed;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens web pages through the desktop's browser; where the desktop can't, the failure is only
 * logged.
 */
public final class BrowserLauncher {
	private static final Logger log = Logger.getLogger(BrowserLauncher.class.toString());

	private BrowserLauncher() {
	}

	public static void open(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			log.log(Level.WARNING, "Cannot open " + url, e);
		}
	}

	/**
	 * Opens the page where a licence is bought.
	 */
	public static void openBrowser() {
		open(Messages.getString("digiSigner.buyLicense.url"));
	}
}
