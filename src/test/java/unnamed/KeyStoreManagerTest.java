/*
 * Checks how the key store manager keeps its list of stores and its offered types in the shared
 * user settings, building a new manager after each change so that only what was saved counts.
 * restart clears the manager's cached instance by reflection, and reset also deletes every
 * keyStore. setting; KeyStoreJobsTest reuses reset around its own tests.
 */
package unnamed;

import static com.renrarix.gui.common.keystore.UserKeyStoreTypeEnum.*;
import static org.junit.Assert.*;

import com.renrarix.core.service.KeyStoreTypeEnum;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/**
 * The manager's rules, each checked on a manager built anew from the settings, as at a restart.
 */
public class KeyStoreManagerTest {
	static final UserPreferences prefs = UserPreferences.getInstance();

	/** A manager built from the current settings. */
	static KeyStoreManager restart() throws Exception {
		// Clearing the private static instance makes getInstance build a manager from the settings
		// as they stand now.
		Field f = KeyStoreManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		return KeyStoreManager.getInstance();
	}

	/** Drops every key store setting, so the next manager has only the demo store. */
	@After
	public void reset() throws Exception {
		// The names are copied first, so removing properties cannot disturb the iteration.
		for (Object key : new ArrayList<Object>(prefs.getPropertyNames()))
			if (((String) key).startsWith("keyStore."))
				prefs.removeProperty((String) key);
		restart();
	}

	@Test
	public void typesOfferedFollowTheRemovedFlags() throws Exception {
		reset();
		KeyStoreManager m = KeyStoreManager.getInstance();
		DemoKeyStore demo = DemoKeyStore.getInstance();
		assertEquals(Arrays.asList(demo), m.getKeyStores());
		assertEquals(Arrays.asList(FILE, TOKEN), m.getKeyStoreTypes());
		List all = m.getAllKeyStores();
		assertEquals(Arrays.asList(demo, SystemKeyStoreProvider.getInstance()), all);

		m.removeKeyStore(demo);
		assertEquals("true", prefs.getProperty("keyStore.demoKeyStoreRemoved"));
		assertEquals(Arrays.asList(FILE, TOKEN, DEMO), m.getKeyStoreTypes());
		// The removed flag survives the restart, so the demo store is no longer listed.
		assertTrue(restart().getKeyStores().isEmpty());

		// Adding the demo store back on one manager is enough for the next manager to list it.
		restart().addKeyStore(demo);
		assertEquals(Arrays.asList(demo), restart().getKeyStores());
	}

	@Test
	public void configuredStoresComeBackInIdOrderAndBadEntriesAreSkipped() throws Exception {
		File p12 = new File("b.p12").getAbsoluteFile(), lib = new File("lib.so").getAbsoluteFile();
		KeyStoreManager m = KeyStoreManager.getInstance();
		m.addKeyStore(new FileUserKeyStore(KeyStoreTypeEnum.PKCS12, p12));
		m.addKeyStore(new TokenKeyStore("t", lib));
		// Taken as the id the token was saved under, which is one below the next id to be given.
		int token = prefs.nextKeyStoreId() - 1;
		// an older id is listed first
		prefs.setProperty("keyStore.id.0", "0");
		prefs.setProperty("keyStore.type.0", "JKS");
		prefs.setProperty("keyStore.file.0", p12.getParent() + "/a.jks");
		// a missing type, an unknown type, and a bad id
		prefs.setProperty("keyStore.id.90", "90");
		prefs.setProperty("keyStore.id.91", "91");
		prefs.setProperty("keyStore.type.91", "CACERT");
		prefs.setProperty("keyStore.id.x", "x");
		assertEquals(Arrays.asList(DemoKeyStore.getInstance(), new FileUserKeyStore(KeyStoreTypeEnum.JKS, new File(p12.getParent(), "a.jks")),
				new FileUserKeyStore(KeyStoreTypeEnum.PKCS12, p12), new TokenKeyStore("t", lib)), restart().getKeyStores());

		// A token given with that id matches the saved one; removing it deletes its library
		// setting and leaves demo, JKS and PKCS12.
		restart().removeKeyStore(new TokenKeyStore(token, "t", lib));
		assertNull(prefs.getProperty("keyStore.libraryFile." + token));
		assertEquals(3, restart().getKeyStores().size());
	}
}
