package unnamed;

import com.renrarix.core.service.KeyStoreTypeEnum;
import com.renrarix.gui.common.keystore.AbstractUserKeyStore;
import com.renrarix.gui.common.keystore.UserKeyStoreTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The key store manager manages all key stores available. These include key
 * stores configured by the user as well as provided by the operating system.
 */
public class KeyStoreManager {
    private static final Logger logger = Logger.getLogger(KeyStoreManager.class.toString());

    /**
     * Created on the first getInstance call and reused after that; the constructor reads
     * preferences, so they must be available by then.
     */
    private static KeyStoreManager instance = null;

    private UserPreferences settings = UserPreferences.getInstance();
    /**
     * Null means not computed yet; isWindows32Bit fills it on first use and keeps that value.
     */
    private Boolean windows32Bit = null;
    private List systemKeyStores;
    private List keyStores;

    /**
     * Construct a new key store manager and load all key stores
     * configured.
     */
    private KeyStoreManager() {
        // The order is kept: the Windows root store comes first when present, then the system
        // provider.
        systemKeyStores = new ArrayList();
        if (isWindows32Bit()) {
            // the Windows root key store is only used on 32-bit Windows
            systemKeyStores.add(WindowsRootKeyStore.getInstance());
        }
        systemKeyStores.add(SystemKeyStoreProvider.getInstance());

        keyStores = new ArrayList();
        // The Windows MY store is listed only on 32-bit Windows and only while its "removed" flag
        // is not "true".
        if (!isWindowsMyKeyStoreRemoved() && isWindows32Bit()) {
            keyStores.add(WindowsMyKeyStore.getInstance());
        }

        if (!isDemoKeyStoreRemoved()) {
            // add the demo key store unless the user has removed it
            keyStores.add(DemoKeyStore.getInstance() );
        }

        // Configured stores come after the built-in ones and are sorted only among themselves.
        keyStores.addAll(loadConfiguredKeyStores());
    }

    /**
     * Return the instance of the manager.
     *
     * @return the key store manager
     */
    public static KeyStoreManager getInstance() {
        // Without synchronization, two threads calling this at once could each build a manager.
        if (instance == null) {
            instance = new KeyStoreManager();
        }
        return instance;
    }

    /**
     * Return all key stores available.
     *
     * @return the list of key stores available
     */
    public final List getAllKeyStores() {
    	// A new list is returned on each call, so callers cannot change the manager's lists
    	// through it.
    	List keyStoreList = new ArrayList();
    	// first show all user key stores
    	keyStoreList.addAll(keyStores);
    	// and then the system key stores
    	keyStoreList.addAll(systemKeyStores);

    	return keyStoreList;
    }

    /**
     * Return all key stores configured.
     *
     * @return the list of key stores configured
     */
    public final List getKeyStores() {
        // This is a copy; changes must go through addKeyStore and removeKeyStore so the
        // preferences stay in step.
        return new ArrayList(keyStores);
    }

    /**
     * Return all key store types available for selection.
     *
     * @return the list of key store types available
     */
    public final List getKeyStoreTypes() {
        List keyStoreTypesList = new ArrayList();
        // The Windows MY type is offered only while it is removed, so it cannot be listed twice.
        if (isWindows32Bit() && isWindowsMyKeyStoreRemoved()) {
            // on 32-bit Windows the removed "Windows Certificate Store" key store
            // can be added again
            keyStoreTypesList.add(UserKeyStoreTypeEnum.WINDOWS_MY);
        }
        // we always have the "Key Store File" key store type
        keyStoreTypesList.add(UserKeyStoreTypeEnum.FILE);
        if (isPkcs11Supported()) {
            // on non-Windows and 32-bit Windows we have the "Key Store Token" key store type
            keyStoreTypesList.add(UserKeyStoreTypeEnum.TOKEN);
        }
        if (isDemoKeyStoreRemoved()) {
            // if the demo key store has been removed, display it on the list
            keyStoreTypesList.add(UserKeyStoreTypeEnum.DEMO);
        }

        return keyStoreTypesList;
    }

    /**
     * Add a new key store to the end of the list of configured key stores.
     *
     * @param keyStore the key store added
     */
    public final void addKeyStore(KeyStoreEntry keyStore) {
        // The store is appended before enable runs, so it is listed even if enable throws.
        keyStores.add(keyStore);
        // enable stores the configuration entries
        keyStore.enable();
    }

    /**
     * Remove a key store from the list of configured key stores.
     *
     * @param keyStore the key store removed
     */
    public final void removeKeyStore(KeyStoreEntry keyStore) {
        // This removes the first element that equals the store. Token stores compare by library
        // file only.
        keyStores.remove(keyStore);
        // disable clears the configuration entries
        keyStore.disable();
    }

    /**
     * Check if the demo key store has been removed.
     *
     * @return true if removed or false otherwise
     */
    private boolean isDemoKeyStoreRemoved() {
        // Only "true", in any case, counts as removed; a missing property gives false.
        return "true".equalsIgnoreCase(settings.getProperty("keyStore.demoKeyStoreRemoved"));
    }

    /**
     * Check if the Windows key store has been removed.
     *
     * @return true if removed or false otherwise
     */
    private boolean isWindowsMyKeyStoreRemoved() {
        return "true".equalsIgnoreCase(settings.getProperty("keyStore.windowsMyKeyStoreRemoved"));
    }

    /**
     * Return all key stores configured.
     *
     * @return the list of key stores available
     */
    private List loadConfiguredKeyStores() {
        List keyStoresList = new ArrayList();

        // Each "keyStore.id.*" property holds an id; that id then selects the type, file, token
        // name and library properties.
        for (Iterator it = settings.getPropertyNames().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith("keyStore.id.")) {
                try {
                    // A non-numeric id, a missing type (valueOf(null) throws) or an unknown type
                    // name all throw here. The catch below then skips only this entry.
                    int keyStoreId = Integer.valueOf(settings.getProperty(key)).intValue();
                    String keyStoreTypeName = settings.getProperty("keyStore.type." + keyStoreId);
                    KeyStoreTypeEnum keyStoreType = KeyStoreTypeEnum.valueOf(keyStoreTypeName);
                    AbstractUserKeyStore keyStore = null;
                    switch (keyStoreType) {
                        case JKS:
                        case PKCS12:
                            // detect key store file
                            String fileName = settings.getProperty("keyStore.file." + keyStoreId);
                            File keyStoreFile = new File(fileName);
                            keyStore = new FileUserKeyStore(keyStoreId, keyStoreType, keyStoreFile);
                            break;
                        case PKCS11:
                            // PKCS#11 entries stay in the preferences but are not loaded where
                            // tokens are unsupported.
                            if (isPkcs11Supported()) {
                                String tokenName = settings.getProperty("keyStore.tokenName." + keyStoreId);
                                String libraryName = settings.getProperty("keyStore.libraryFile." + keyStoreId);
                                File libraryFile = new File(libraryName);
                                keyStore = new TokenKeyStore(keyStoreId, tokenName, libraryFile);
                            }
                            break;
                        default:
                            // not known type of custom key store - do not load
                            keyStore = null;
                    }

                    // if the key store type is recognized and it should be loaded
                    if (keyStore != null) {
                        keyStoresList.add(keyStore);
                    }
                } catch (Exception ex) {
                    // One bad entry is logged and skipped; the other entries still load.
                    logger.log(Level.WARNING, "Failed to load key store entry under property " + key, ex);
                }
            }
        }

        // This uses the stores' natural ordering, so every element must be mutually comparable.
        Collections.sort(keyStoresList);

        return keyStoresList;
    }

    /**
     * Check that hardware tokens are supported in the system.
     *
     * @return true if the are supported or false otherwise
     */
    private boolean isPkcs11Supported() {
        // read Operating System and System Architecture
        OperatingSystem operatingSystem = settings.getOperatingSystem();
        // This is false only for Windows on a 64-bit architecture.
        boolean archX64Bit = settings.isArch64Bit();

        // PKCS#11 tokens are not supported on 64-bit Windows
        if (OperatingSystem.WINDOWS.equals(operatingSystem) && archX64Bit) {
            return false;
        }

        // Other Operating Systems or Windows on x32 are supported
        return true;
    }

    /**
     * Check if the application runs on 32-bit Windows. The result is cached.
     *
     * @return true on 32-bit Windows or false otherwise
     */
    private boolean isWindows32Bit() {
        // Computed once; later changes to the settings are not picked up.
        if (windows32Bit == null) {
            // read Operating System and System Architecture
            OperatingSystem operatingSystem = settings.getOperatingSystem();
            // process Windows part
            if (OperatingSystem.WINDOWS.equals(operatingSystem)) {
                boolean archX64Bit = settings.isArch64Bit();
                // This is true only on Windows with a non-64-bit architecture.
                windows32Bit = !archX64Bit;
            } else {
                windows32Bit = Boolean.FALSE;
            }
        }
        return windows32Bit;
    }
}
