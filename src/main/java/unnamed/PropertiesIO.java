package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Reads and writes properties files, and tells image files apart.
 */
public final class PropertiesIO {

	/**
	 * @return the properties of the file, empty when the file does not exist
	 */
	public static Properties load(String path) {
		Properties properties = new Properties();
		if (new File(path).exists()) {
			try (InputStream in = new FileInputStream(path)) {
				properties.load(in);
			} catch (IOException e) {
				throw new ApplicationRuntimeException("Failed to read " + path, e);
			}
		}
		return properties;
	}

	public static void save(Properties properties, String path) {
		store(properties, path);
	}

	public static void store(Properties properties, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new ApplicationRuntimeException("Failed to write " + path, e);
		}
	}

	/**
	 * True when the file can be read as an image.
	 */
	public static boolean isImageFile(File file) {
		try {
			return ImageIO.read(file) != null;
		} catch (IOException e) {
			return false;
		}
	}
}
