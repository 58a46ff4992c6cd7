/*
 * Looks up image files next to this class on the classpath.
 */
package com.renrarix.gui.common.digi.images;

import java.net.URL;

public class DigiImages {

    public static URL get(String fileName) {
        return DigiImages.class.getResource(fileName);
    }

}
