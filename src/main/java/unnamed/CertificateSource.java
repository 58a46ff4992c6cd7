package unnamed;

import java.util.List;

/**
 * A source of certificates that signatures are checked against.
 */
public interface CertificateSource {

	/**
	 * Return the certificates of this source.
	 *
	 * @return the list of X.509 certificates
	 */
	List getCertificates();
}
