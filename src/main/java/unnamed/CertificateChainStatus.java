package unnamed;

/**
 * The outcome of checking a certificate chain against a list of trusted certificates.
 */
public enum CertificateChainStatus {
	OK,
	NOT_IDENTIFIED,
	NOT_YET_VALID,
	EXPIRED,
	REVOKED,
	INVALID,
	UNSUPPORTED
}
