package unnamed;

import java.awt.geom.Rectangle2D;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

/**
 * Everything PdfSigner needs to sign one document: key, certificates, where the signature goes
 * and the signing options.
 */
public final class SignRequest {
	public SignatureFieldDisplay visibility = SignatureFieldDisplay.INVISIBLE;

	/**
	 * Provider of the key store holding the private key; null for the default providers.
	 */
	public Provider provider;

	public PrivateKey privateKey;

	public Certificate[] certificateChain;

	/**
	 * Name of the signature field to fill when visibility is FIELD_NAME.
	 */
	public String fieldName;

	/**
	 * Signature rectangle in page coordinates when visibility is FIELD_RECTANGLE.
	 */
	public Rectangle2D.Float fieldRectangle;

	/**
	 * Zero-based index of the page of the signature.
	 */
	public int pageIndex;

	/**
	 * Stamps a "Signed using DigiSigner" watermark over the page.
	 */
	public boolean watermark;

	public SignOptions options;
}
