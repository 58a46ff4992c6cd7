package com.renrarix.core.service;

/**
 * Hash algorithms offered for signing; toString gives the digest name that MessageDigest and
 * iText's PdfPKCS7 take.
 */
public enum HashAlgorithmEnum {
	SHA1("SHA-1"),
	SHA256("SHA-256"),
	SHA384("SHA-384"),
	SHA512("SHA-512");

	private String digestName;

	HashAlgorithmEnum(String digestName) {
		this.digestName = digestName;
	}

	@Override
	public final String toString() {
		return this.digestName;
	}
}
