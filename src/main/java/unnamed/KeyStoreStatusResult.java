package unnamed;

import com.renrarix.gui.common.keystore.AbstractUserKeyStore;

import java.util.List;

/**
 * Pairs a key store status with the key stores found; keyStores is null when built from a status
 * alone.
 */
public class KeyStoreStatusResult
{
	public AbstractUserKeyStore.KeyStoreStatusEnum status;
	public java.util.List<java.security.KeyStore.PrivateKeyEntry> keyStores;


	public KeyStoreStatusResult()
	{
	}


	public KeyStoreStatusResult(AbstractUserKeyStore.KeyStoreStatusEnum status, List keyStores)
	{
		this.status = status;
		this.keyStores = keyStores;
	}


	public KeyStoreStatusResult(AbstractUserKeyStore.KeyStoreStatusEnum status)
	{
		this.status = status;
		this.keyStores = null;
	}

}
