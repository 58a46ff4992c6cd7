package unnamed;

import java.awt.Window;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Error message boxes titled from "digiSigner.dialog.error.title". Where the caller allows a report,
 * the box offers Send report, which mails the error to the report address from the bundle.
 */
public final class ErrorDialogs {
	private static final Logger log = Logger.getLogger(ErrorDialogs.class.toString());

	private ErrorDialogs() {
	}

	public static void showError(Exception e, Window parent, String message, String... params) {
		showError(e, parent, false, message, params);
	}

	public static void showError(Exception e, Window parent, boolean report, String message, String... params) {
		Messages.showDialog(parent, report ? reportUri(e) : null, "digiSigner.dialog.error.title", message, params);
	}

	/**
	 * Like showError, but logs the exception with its stack trace first.
	 */
	public static void showException(Exception e, Window parent, boolean report, String message, String... params) {
		log.log(Level.SEVERE, message, e);
		showError(e, parent, report, message, params);
	}

	private static URI reportUri(Exception e) {
		try {
			return new URI("mailto", Messages.getString("digiSigner.dialog.error.report.address") + "?body=" + e, null);
		} catch (URISyntaxException ex) {
			return null;
		}
	}
}
