package unnamed;

import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.application.ProductInfo;

/**
 * Singleton over the digiSigner properties file in the user's home directory. Setters only change
 * the in-memory copy; nothing reaches disk until save().
 */
public class UserPreferences
{
	private static final Logger log = Logger.getLogger(UserPreferences.class.toString());

	/**
	 * Created eagerly, so the properties file is read once, when the class is loaded.
	 */
	private static final UserPreferences INSTANCE = new UserPreferences();

	public static final String KEY_STORE_ID_PREFIX = "keyStore.id.";


	/**
	 * Default path for properties file and temporary directories.
	 */
	private String appDir;

	/**
	 * Path of the properties file.
	 */
	private String propertiesFile;

	/**
	 * All the properties stored in this object.
	 */
	private Properties properties;

	/**
	 * Max id of key stores used so far.
	 */
	private int maxKeyStoreId = 0;


	private UserPreferences()
	{
		StringBuilder path = new StringBuilder();
		// app directory path
		path.append(System.getProperty("user.home"));
		path.append(System.getProperty("file.separator"));
		path.append(".digiSigner");
		this.appDir = path.toString();

		path.append(System.getProperty("file.separator"));
		path.append("digiSigner.properties");
		this.propertiesFile = path.toString();

		this.properties = PropertiesIO.load(this.propertiesFile);

		// The counter starts from the highest id stored under KEY_STORE_ID_PREFIX keys.
		// nextKeyStoreId does not store the id, so it only survives a restart if the caller writes
		// it under such a key.
		this.maxKeyStoreId = loadMaxKeyStoreId();

	}


	/**
	 * Return the instance of <code>UserPreferences</code>.
	 * 
	 * @return the only instance of <code>UserPreferences</code>. UserPreferences is a singleton.
	 */
	public static UserPreferences getInstance()
	{
		return INSTANCE;
	}


	/**
	 * Get the application directory.
	 * 
	 * @return the application directory.
	 */
	public final String getAppDir()
	{
		return this.appDir;
	}


	/**
	 * Get the default directory for images. If the property is not found in the properties file, the user's home directory is
	 * returned.
	 * 
	 * @return the default directory for images.
	 */
	public final File getDefaultImageDir()
	{
		// The home directory is the fallback only when the key is absent; an empty stored value is
		// returned as an empty path.
		return new File(this.properties.getProperty("application.defaultImageDir", System.getProperty("user.home")));
	}


	/**
	 * Set the default directory for images.
	 * 
	 * @param dir
	 *            the default directory for images.
	 */
	public final void setDefaultImageDir(File dir)
	{
		this.properties.setProperty("application.defaultImageDir", dir.getAbsolutePath());
	}


	/**
	 * An embeddable Unicode font for signature texts.
	 * 
	 * @return the (embeddable) Unicode font.
	 */
	public static String getDefaultFontPath()
	{
		return "/com/renrarix/core/util/DejaVuSerif.ttf";
	}


	/**
	 * The version of digiSigner.
	 * 
	 * @return the version string.
	 */
	public static String getVersion()
	{
		String version = Messages.getString("digiSigner.version");
		if (version.startsWith("@"))
		{
			version = "development version";
		}
		
		
		return version;
	}


	/**
	 * Expects a version with a numeric part before the first dot; for example, "3.1.2" gives 3.
	 */
	public static int getMajorVersion()
	{
		String v = getVersion();
		int i = v.indexOf(".");

		return Integer.parseInt(v.substring(0, i));
	}

	/**
	 * Built from the ProductInfo constants as PRIMARY.SECONDARY.TERTIARY, independent of the
	 * bundle value used by getVersion.
	 */
	public static String getFullVersion() {
		final StringBuffer sbVersionNumber = new StringBuffer();
		sbVersionNumber.append(ProductInfo.PRIMARY)
		.append(".").append(ProductInfo.SECONDARY)
		.append(".").append(ProductInfo.TERTIARY);
		
		return sbVersionNumber.toString();

	}

	public static int getSchemaVersion()
	{
		return 1;
	}


	/**
	 * Get the default directory for key stores. If the property is not found in the properties file, the user's home directory is
	 * returned.
	 * 
	 * @return the default directory for key stores.
	 */
	public final File getDefaultKeyStoreDir()
	{
		return new File(this.properties.getProperty("application.defaultFileKeyStoreDir", System.getProperty("user.home")));
	}


	/**
	 * Set the default directory for key stores.
	 * 
	 * @param dir
	 *            the default directory for key stores.
	 */
	public final void setDefaultKeyStoreDir(File dir)
	{
		this.properties.setProperty("application.defaultFileKeyStoreDir", dir.getAbsolutePath());
	}


	/**
	 * Get next available key store id and increment the counter with one.
	 * 
	 * @return the next available key store id.
	 */
	public final int nextKeyStoreId()
	{
		// Pre-increment returns the new value, so with no stored ids the first id handed out is 1.
		return ++this.maxKeyStoreId;
	}


	/**
	 * Get highest used key store id.
	 * 
	 * @return the highest used key store id.
	 */
	private int loadMaxKeyStoreId()
	{
		int maxId = 0;
		for (String name : this.properties.stringPropertyNames())
		{
			if (name.startsWith(KEY_STORE_ID_PREFIX))
			{
				try
				{
					// A value that is not an integer is logged and skipped, so one bad entry does
					// not stop the scan.
					maxId = Math.max(maxId, Integer.valueOf(this.properties.getProperty(name)).intValue());
				}
				catch (Exception e)
				{
					log.log(Level.WARNING, "Failed to get max key store id", e);
				}
			}
		}

		return maxId;
	}


	/**
	 * Get all the property names.
	 * 
	 * @return a <code>Set</code> with the name of all the properties.
	 */
	public final Set getPropertyNames()
	{
		return this.properties.stringPropertyNames();
	}


	/**
	 * Get the property with the name given by <code>key</code>.
	 * 
	 * @param key
	 *            name of the property to get.
	 * @return the property with the given name.
	 */
	public final String getProperty(String key)
	{
		return this.properties.getProperty(key);
	}


	/**
	 * Get the boolean property with the name given by <code>key</code>.
	 * 
	 * @param key
	 *            name of the property to get.
	 * @return the boolean property with the given name.
	 */
	public final boolean getBooleanProperty(String key)
	{
		// Null, or any value other than "true" in any letter case, reads as false.
		return "true".equalsIgnoreCase(this.properties.getProperty(key));
	}


	/**
	 * Set the property with name <code>key</code> to <code>value</code>.
	 * 
	 * @param key
	 *            name of the property to set.
	 * @param value
	 *            value of the property.
	 */
	public final void setProperty(String key, String value)
	{
		// Properties rejects null values, so null is stored as an empty string instead.
		if (value == null)
		{
			value = "";
		}
		this.properties.setProperty(key, value);
	}


	/**
	 * Set the boolean property with name <code>key</code> to <code>value</code>.
	 * 
	 * @param key
	 *            name of the boolean property to set.
	 * @param value
	 *            boolean value of the property.
	 */
	public final void setBooleanProperty(String key, boolean value)
	{
		this.properties.setProperty(key, value ? "true" : "false");
	}


	/**
	 * Remove the property with the name given by <code>key</code>.
	 * 
	 * @param key
	 *            name of the property to remove.
	 */
	public final void removeProperty(String key)
	{
		this.properties.remove(key);
	}


	/**
	 * Returns the operating system on which digiSigner is running.
	 * 
	 * @return the operating system.
	 */
	public static OperatingSystem getOperatingSystem()
	{
		String osName = System.getProperty("os.name");
		OperatingSystem operatingSystem = null;

		// Matched on the start of os.name; anything else, including other Unix systems, becomes
		// OTHER.
		if (osName.startsWith("Windows"))
		{
			operatingSystem = OperatingSystem.WINDOWS;
		}
		else if (osName.startsWith("Mac OS X"))
		{
			operatingSystem = OperatingSystem.MAC_OS_X;
		}
		else if (osName.startsWith("Linux"))
		{
			operatingSystem = OperatingSystem.LINUX;
		}
		else
		{
			operatingSystem = OperatingSystem.OTHER;
		}

		return operatingSystem;
	}


	/**
	 * Is the current platform 64-bit?
	 * 
	 * @return true if the current platform is 64-bit, false otherwise.
	 */
	public static boolean isArch64Bit()
	{
		// Any os.arch containing "64", such as "amd64" or "aarch64", counts as 64-bit.
		return System.getProperty("os.arch").contains("64");
	}


	/**
	 * Save all the properties to file.
	 */
	public final void save()
	{
		File f = new File(this.propertiesFile);
		File parent = f.getParentFile();

		// The directory is never created here; if it is missing, save does nothing and the changes
		// stay in memory only.
		if (parent.exists())
		{
			PropertiesIO.save(this.properties, this.propertiesFile);
		}
	}


}
