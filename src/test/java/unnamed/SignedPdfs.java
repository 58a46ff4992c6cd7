/*
 * Builds RSA key pairs, X.509 certificates and signed one-page PDFs at run time for the validation
 * tests. cert() issues a certificate from any issuer key, and selfSigned() passes the subject as
 * its own issuer. sign() first writes plain.pdf in dir, then stamps it into a fresh temporary file
 * in append mode. With no TSA, the library signs with the given filter when the stamper closes.
 * With a TSA, the code builds a detached PKCS#7 itself and takes its time-stamp token from the
 * in-process authority made by tsaClient().
 */
package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.*;
import java.io.*;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.*;
import java.util.*;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.tsp.*;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/** Keys, certificates and signed PDFs made at run time for the validation tests. */
final class SignedPdfs {

	/**
	 * One day in milliseconds (24 * 60 * 60 * 1000), a unit for cert's from and to offsets, such
	 * as -DAY to 30 * DAY.
	 */
	static final long DAY = 86400000L;

	static KeyPair keys() throws Exception {
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** A certificate for dn, signed by issuerKey, valid from now+from to now+to (ms). */
	static X509Certificate cert(String dn, PublicKey key, String issuer, PrivateKey issuerKey, long from, long to, boolean tsa) throws Exception {
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		// The serial comes from System.nanoTime, so certificates made one after another get
		// differing serials.
		g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		g.setSubjectDN(new X500Principal(dn));
		g.setIssuerDN(new X500Principal(issuer));
		// Both bounds are relative to the clock at call time. A negative from gives a certificate
		// that is already valid, and a negative to gives one that has already expired.
		g.setNotBefore(new Date(System.currentTimeMillis() + from));
		g.setNotAfter(new Date(System.currentTimeMillis() + to));
		g.setPublicKey(key);
		g.setSignatureAlgorithm("SHA256WithRSA");
		// Time-stamp token generation requires the signer certificate to carry a critical extended
		// key usage of timeStamping only, so TSA certificates must be made with tsa true.
		if (tsa) {
			g.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		}
		return g.generate(issuerKey);
	}

	static X509Certificate selfSigned(String dn, KeyPair k, long from, long to) throws Exception {
		return cert(dn, k.getPublic(), dn, k.getPrivate(), from, to, false);
	}

	/**
	 * A one-page PDF, encrypted when password (user and owner) is not null, signed in field "Sig1"
	 * with the given filter; tsa (key and certificate) may be null.
	 */
	static File sign(File dir, String password, PrivateKey key, X509Certificate cert, PdfName filter, int level, Object[] tsa) throws Exception {
		// plain.pdf has a fixed name and is overwritten on every call, while createTempFile gives
		// each signed copy a unique name in dir.
		File plain = new File(dir, "plain.pdf"), signed = File.createTempFile("signed", ".pdf", dir);
		Document d = new Document();
		PdfWriter w = PdfWriter.getInstance(d, new FileOutputStream(plain));
		if (password != null) {
			// The same bytes serve as user and owner password, and permissions 0 grant nothing
			// beyond opening.
			w.setEncryption(password.getBytes(), password.getBytes(), 0, PdfWriter.STANDARD_ENCRYPTION_128);
		}
		d.open();
		d.add(new Paragraph("Hello"));
		d.close();
		// The password is passed as the owner password, which the reader needs before an encrypted
		// file can be stamped. '\0' keeps the PDF version, and true appends the signature as an
		// incremental update.
		PdfStamper st = PdfStamper.createSignature(new PdfReader(plain.getPath(), password == null ? null : password.getBytes()), new FileOutputStream(signed), '\0', null, true);
		PdfSignatureAppearance sap = st.getSignatureAppearance();
		sap.setReason("Testing");
		sap.setLocation("Lab");
		sap.setCertificationLevel(level);
		// Creates the visible field "Sig1" on page 1 at llx 100, lly 600, urx 300, ury 700.
		sap.setVisibleSignature(new Rectangle(100, 600, 300, 700), 1, "Sig1");
		Certificate[] chain = { cert };
		if (tsa == null) {
			sap.setCrypto(key, chain, null, filter);
			st.close();
			return signed;
		}
		// A null key keeps the library from signing on close, so the crypto dictionary and
		// /Contents are supplied below. On this path the filter argument is ignored.
		sap.setCrypto(null, chain, null, PdfSignatureAppearance.WINCER_SIGNED);
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
		dic.setDate(new PdfDate(sap.getSignDate()));
		sap.setCryptoDictionary(dic);
		HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
		// Reserves 20002 characters for /Contents: 10000 bytes written as hex take 20000 digits,
		// plus the two angle brackets.
		exc.put(PdfName.CONTENTS, 20002);
		sap.preClose(exc);
		PdfPKCS7 sgn = new PdfPKCS7(key, chain, null, "SHA1", null, false);
		// preClose has fixed the byte ranges, so the range stream is the whole file except the
		// reserved /Contents gap.
		byte[] hash = MessageDigest.getInstance("SHA1").digest(readAll(sap.getRangeStream()));
		// The signed data is the authenticated attributes, which embed the document hash and the
		// signing time.
		byte[] sh = sgn.getAuthenticatedAttributeBytes(hash, sap.getSignDate(), null);
		sgn.update(sh, 0, sh.length);
		// The encoded PKCS#7, including the time-stamp token, must fit in 10000 bytes or arraycopy
		// throws. Trailing zeros fill the rest, so the hex string is exactly the reserved size.
		byte[] pad = new byte[10000], enc = sgn.getEncodedPKCS7(hash, sap.getSignDate(), tsaClient(tsa), null);
		System.arraycopy(enc, 0, pad, 0, enc.length);
		PdfDictionary contents = new PdfDictionary();
		contents.put(PdfName.CONTENTS, new PdfString(pad).setHexWriting(true));
		sap.close(contents);
		return signed;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// The loop stops at end of stream (-1). read never returns 0 here because the buffer is
		// not empty.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * A time-stamp authority in process: tsa holds its KeyPair and X509Certificate, and a third
	 * element, if any, makes it stamp another imprint than the one asked for.
	 */
	private static TSAClient tsaClient(final Object[] tsa) {
		return new TSAClient() {
			public int getTokenSizeEstimate() {
				return 4096;
			}

			// Builds the request and the token locally, with tsa[0] as the TSA's KeyPair and
			// tsa[1] as its certificate.
			public byte[] getTimeStampToken(PdfPKCS7 caller, byte[] imprint) throws Exception {
				TimeStampRequestGenerator rg = new TimeStampRequestGenerator();
				rg.setCertReq(true);
				X509Certificate c = (X509Certificate) tsa[1];
				TimeStampTokenGenerator g = new TimeStampTokenGenerator(((KeyPair) tsa[0]).getPrivate(), c, X509ObjectIdentifiers.id_SHA1.getId(), "1.2.3");
				// Puts the TSA certificate into the token, matching setCertReq(true).
				g.setCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(c))));
				// With a third element, the imprint becomes 20 zero bytes (the length of a SHA-1
				// digest), so the token does not match the signature it is attached to. The serial
				// is 1 and the time is now.
				return g.generate(rg.generate(X509ObjectIdentifiers.id_SHA1.getId(), tsa.length > 2 ? new byte[20] : imprint), BigInteger.ONE, new Date(), null).getEncoded();
			}
		};
	}
}
