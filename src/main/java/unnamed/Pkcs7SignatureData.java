package unnamed;

import com.lowagie.text.pdf.PdfPKCS7;

/**
 * The PKCS#7 data of one PDF signature, read from its /Contents (and /Cert for adbe.x509.rsa_sha1).
 */
final class Pkcs7SignatureData extends PdfPKCS7 {

	Pkcs7SignatureData(byte[] contents, String provider) {
		super(contents, provider);
	}

	Pkcs7SignatureData(byte[] contents, byte[] cert, String provider) {
		super(contents, cert, provider);
	}
}
