package com.renrarix.core.service;

/**
 * Список поддерживаемых типов хранилищ
 */
public enum KeyStoreTypeEnum {

	/** Локальное или портабельное хранилище */
	JKS("JKS"),

	/** Пользовательское хранилище сертификатов */
	PKCS12("PKCS12"),

	/** Аппаратное устройство (токен, смарт-карта) */
	PKCS11("PKCS11"),

	/** Хранилище сертификатов ОС Windows */
	WINDOWS_MY("Windows-MY"),

	/** Хранилище корневых сертификатов ОС Windows */
	WINDOWS_ROOT("Windows-ROOT"),

	/** Хранилище корневых сертификатов JVM */
	CACERT("cacert");

	private String typeAsString;

	KeyStoreTypeEnum(String typeAsString) {
		this.typeAsString = typeAsString;
	}

	/**
	 * Получить строковое представление хранилища
	 * @return Наименование типа хранилища
	 */
	@Override
	public final String toString() {
		// Returns the store type string, e.g. "Windows-MY" for WINDOWS_MY, not the constant name;
		// name() still gives the constant name.
		return this.typeAsString;
	}
}
