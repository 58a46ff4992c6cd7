/*
 * Entry point that sets the system properties selecting the custom core and viewer factories,
 * initializes fonts, then starts the viewer's Launcher through reflection.
 */
package com.renrarix.gui.signer;

import unnamed.FontSelector;
import unnamed.UserPreferences;

public class Main {

	public static void main(String[] args) {

		java.lang.System.setProperty("org.icepdf.core.streamcache.enabled", "true");
		java.lang.System.setProperty("swingri.home", UserPreferences.getInstance().getAppDir());
		java.lang.System.setProperty("org.icepdf.core.verbose", "false");
		java.lang.System.setProperty("org.icepdf.core.factoryClass", "com.renrarix.gui.common.digi.DigiCoreObjectsFactory");
		java.lang.System.setProperty("org.icepdf.ri.factoryClass", "com.renrarix.gui.signer.DigiSignerViewerObjectsFactory");

		FontSelector.initialize();

		// A single argument is treated as a file to open, so x.pdf becomes -loadfile x.pdf; other
		// argument counts pass through unchanged.
		if(args.length == 1) {
		    args = new String[] { "-loadfile", args[0] };
		}

		try {
			Class.forName("org.icepdf.ri.viewer.Launcher").getMethod("main", new Class<?>[] { String[].class }).invoke(null, new Object[] { args });
		} catch (Throwable error) {
			error.printStackTrace();
			System.err.flush();
			
			System.exit(10);
		}
		
	}

}
