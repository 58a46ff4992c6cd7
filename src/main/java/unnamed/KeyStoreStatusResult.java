package unnamed;

import com.renrarix.gui.common.keystore.AbstractUserKeyStore;

import java.util.List;

/**
 * Pairs a key store status with the key stores found; privateKeyEntries is null when built from a status
 * alone.
 */
public class KeyStoreStatusResult
{
	public AbstractUserKeyStore.KeyStoreStatusEnum status;
	public java.util.List<java.security.KeyStore.PrivateKeyEntry> privateKeyEntries;


	public KeyStoreStatusResult()
	{
	}


	public KeyStoreStatusResult(AbstractUserKeyStore.KeyStoreStatusEnum status, List privateKeyEntries)
	{
		this.status = status;
		this.privateKeyEntries = privateKeyEntries;
	}


	public KeyStoreStatusResult(AbstractUserKeyStore.KeyStoreStatusEnum status)
	{
		this.status = status;
		this.privateKeyEntries = null;
	}

}
