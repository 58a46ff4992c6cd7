package com.renrarix.gui.common.keystore;

import com.renrarix.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import unnamed.KeyStoreStatusResult;
import unnamed.UserPreferences;
import unnamed.KeyStoreEntry;
import unnamed.KeyStoreHelper;

/**
 * Базовый класс-обертка для набора пользовательских ключей
 */
public abstract class AbstractUserKeyStore implements KeyStoreEntry, Comparable {

	private static final Logger logger =
			Logger.getLogger(AbstractUserKeyStore.class.toString());

	protected KeyStoreStatusEnum loadStatus = KeyStoreStatusEnum.NOT_LOADED;
	protected UserPreferences appSettings = UserPreferences.getInstance();
	protected KeyStoreHelper keyStoreHelper = new KeyStoreHelper();
	// Приоритет обработки. 0 - наивысший
	protected int priority;
	private List<X509Certificate> certificates;
	private List<KeyStore.PrivateKeyEntry> keyEntries;

	@Override
	public Provider getProvider() {
		// No specific provider by default; subclasses may override.
		return null;
	}

	@Override
	public final List<X509Certificate> getCertificates() {

		// Until a load succeeds, certificates come from the JKS backup file, or an empty list if
		// there is none. The list is cached until loadAndBackup replaces it.
		if (this.certificates == null) {
			List<X509Certificate> backupCertificates = new ArrayList<>();
			File backupFile = this.getBackupFile();
			if (backupFile.exists()) {
				KeyStore backupKeyStore = this.keyStoreHelper
						.loadKeyStore(backupFile, KeyStoreTypeEnum.JKS, null);
				backupCertificates = KeyStoreHelper.extractCertificates(backupKeyStore);
			}
			this.certificates = backupCertificates;
		}
		return this.certificates;
	}

	@Override
	public final List<KeyStore.PrivateKeyEntry> getEntries() {
		// Loads only while the status is NOT_LOADED. After a failed load this returns whatever
		// that load left, possibly null, until refresh().
		if (this.isNotLoaded())
			this.loadAndBackup();
		return keyEntries;
	}

	/**
	 * Сбросить хранилище. Ранее загруженые ключи и сертификаты будут отсутствовать.
	 */
	@Override
	public final void refresh() {
		// The cached certificates are kept, so getCertificates still returns the last list.
		this.loadStatus = KeyStoreStatusEnum.NOT_LOADED;
		this.keyEntries = null;
	}

	//
	// Template методы
	//

	/**
	 * Метод загрузки ключей и сертификатов текущего пользователя
	 *
	 * @return KeyStoreStatusResult
	 */
	protected abstract KeyStoreStatusResult loadStore();

	/**
	 * Получить имя файла хранилища по умолчанию
	 *
	 * @return Имя файла
	 */
	protected abstract String getFileName();

	private boolean loadAndBackup() {

		KeyStoreStatusResult loadResult = null;

		try {
			// Загрузить контейнер
			loadResult = this.loadStore();

			if (loadResult == null || loadResult.status != KeyStoreStatusEnum.LOADED) {
				return false;
			}

		} finally {
			// Runs even when loadStore throws: loadResult is then null, so the status becomes
			// LOADING_FAILED before the exception propagates.
			if (loadResult == null) {
				this.loadStatus = KeyStoreStatusEnum.LOADING_FAILED;
				this.keyEntries = null;
			} else {
				this.loadStatus = loadResult.status;
				this.keyEntries = loadResult.privateKeyEntries;
			}
		}

		//
		// Дополнительные операции с ключами/сертификатами если получилось
		//
		List<X509Certificate> loadedCertificates = new ArrayList<>();
		// Reached only with status LOADED. privateKeyEntries must be non-null and hold X509 certificates,
		// otherwise this throws.
		for (KeyStore.PrivateKeyEntry entry : loadResult.privateKeyEntries) {
			loadedCertificates.add((X509Certificate) entry.getCertificate());
		}
		this.certificates = loadedCertificates;

		// Записать резервную копию
		final File backupFile = this.getBackupFile();
		// If the app directory is missing, the backup is skipped and the load still counts as
		// successful.
		if (!backupFile.getParentFile().exists())
			return true;
		try {
			if (backupFile.exists()) {
				backupFile.delete();
			}
			this.keyStoreHelper.saveKeyStore(loadedCertificates, backupFile, KeyStoreTypeEnum.JKS,
					"BACKUP_KEYSTORE_PASSWORD");
		} catch (Exception e) {
			logger.log(Level.WARNING, "Failed to save certificate backup key store", e);
		}
		return true;
	}

	protected boolean isNotLoaded() {
		if (this.loadStatus == KeyStoreStatusEnum.NOT_LOADED)
			return true;

		return false;
	}

	private File getBackupFile() {
		return new File(new File(appSettings.getAppDir()), this.getFileName());
	}

	/**
	 * Вычислить хэш-код строки
	 *
	 * @param string Строка для вычисления хэш-кода
	 * @return Хэш-код строки
	 */
	protected static int computeHash(String string) {
		// Same formula as String.hashCode: "ab" gives 31*97+98 = 3105, and overflow wraps
		// silently.
		int h = 0;
		char val[] = string.toCharArray();
		int len = string.length();

		for (int i = 0; i < len; i++) {
			h = 31 * h + val[i];
		}
		return h;
	}

	@Override
	public int compareTo(Object o) {

		AbstractUserKeyStore other = (AbstractUserKeyStore) o;
		// A lower priority sorts first. The subtraction can overflow when the values are far
		// apart, e.g. a negative value against Integer.MAX_VALUE.
		return this.priority - other.priority;
	}

	/**
	 * Состояние загрузки ключей
	 */
	public enum KeyStoreStatusEnum {

		/** Ключи не загружены */
		NOT_LOADED,

		/** Ключи загружены */
		LOADED,

		/** При загрузке ключей возникла ошибка */
		LOADING_FAILED;
	}
}
