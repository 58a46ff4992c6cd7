package unnamed;

/**
 * Enum representing operating system.
 * 
 */
public enum OperatingSystem
{
	/**
	 * OTHER covers every os.name that UserPreferences.getOperatingSystem does not match by prefix.
	 */
	WINDOWS, MAC_OS_X, LINUX, OTHER
}
