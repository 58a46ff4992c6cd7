package com.renrarix.gui.common.keystore;

/**
 * Список доступных типов хранилищ ключей и сертификатов
 */
public enum UserKeyStoreTypeEnum {

	/** Системное (встроенное) хранилище Windows */
	WINDOWS_MY,

	/** Демо-ключ */
	DEMO,

	/** Файловое хранилище PKCS12 */
	FILE,

	/** Аппаратный токен PKCS11 */
	TOKEN;
}
