/*
 * Runnable queued by the Buy button that calls BrowserLauncher.openBrowser.
 */
package unnamed;

final class BuyLicenseTask implements Runnable {
	BuyLicenseTask(LicenseDialog dialog) {
		
	}

	public final void run() {
		BrowserLauncher.openBrowser();
	}

}
