/*
 * Checks CertificateVerifier against certificates made from freshly generated keys. The chain
 * cases cover trust through a listed root, a signature by the wrong key, dates outside validity,
 * revocation by a CRL and a non-X.509 certificate. A second test checks the subject name taken for
 * display.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.CertificateChainStatus.*;
import static unnamed.SignedPdfs.DAY;

import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.Test;

public class CertificateVerifierTest {

	private final CertificateVerifier verifier = new CertificateVerifier();

	private CertificateChainStatus check(List<X509Certificate> trusted, Calendar date, Certificate... chain) {
		return verifier.verifyChain(chain, trusted, date, null);
	}

	@Test
	public void chainStatuses() throws Exception {
		KeyPair caKeys = SignedPdfs.keys(), userKeys = SignedPdfs.keys(), otherKeys = SignedPdfs.keys();
		X509Certificate ca = SignedPdfs.selfSigned("CN=CA", caKeys, -DAY, DAY);
		X509Certificate user = SignedPdfs.cert("CN=User", userKeys.getPublic(), "CN=CA", caKeys.getPrivate(), -DAY, DAY, false);
		// Names the CA as issuer but is signed with the other key, so its signature fails against
		// the CA's public key.
		X509Certificate forged = SignedPdfs.cert("CN=User", userKeys.getPublic(), "CN=CA", otherKeys.getPrivate(), -DAY, DAY, false);
		X509Certificate other = SignedPdfs.selfSigned("CN=Other", otherKeys, -DAY, DAY);
		List<X509Certificate> trusted = Arrays.asList(other, ca);
		// A lone leaf or lone root is enough when the matching root is among the trusted ones.
		assertEquals(OK, check(trusted, null, user));
		assertEquals(OK, check(trusted, null, ca));
		assertEquals(OK, check(Arrays.asList(ca), null, user, ca));
		// The chain itself is sound but ends at a root not trusted, which gives NOT_IDENTIFIED
		// rather than INVALID.
		assertEquals(NOT_IDENTIFIED, check(Arrays.asList(other), null, user, ca));
		assertEquals(INVALID, check(trusted, null, forged));
		// With an untrusted root as well, the forged signature still decides the result.
		assertEquals(INVALID, check(Arrays.asList(other), null, forged, ca));
		Calendar date = Calendar.getInstance();
		// Two days back lies before the user certificate's validity.
		date.add(Calendar.DATE, -2);
		assertEquals(NOT_YET_VALID, check(trusted, date, user));
		// Adding four days lands two days ahead, after its validity.
		date.add(Calendar.DATE, 4);
		assertEquals(EXPIRED, check(trusted, date, user));

		X509V2CRLGenerator crl = new X509V2CRLGenerator();
		crl.setIssuerDN(new X500Principal("CN=CA"));
		crl.setThisUpdate(new Date());
		crl.setSignatureAlgorithm("SHA256WithRSA");
		// Revokes the user's serial number now with reason code 0; the CRL is issued and signed by
		// the CA.
		crl.addCRLEntry(user.getSerialNumber(), new Date(), 0);
		List<CRL> crls = Collections.singletonList((CRL) crl.generate(caKeys.getPrivate()));
		assertEquals(REVOKED, verifier.verifyChain(new Certificate[] { user }, trusted, null, crls));
		// The CA's own certificate is not on the CRL, so the same list leaves it OK.
		assertEquals(OK, verifier.verifyChain(new Certificate[] { ca }, trusted, null, crls));

		// A certificate of type X with no encoding, which the verifier does not handle.
		Certificate notX509 = new Certificate("X") {
			public byte[] getEncoded() { return null; }
			public void verify(PublicKey key) {}
			public void verify(PublicKey key, String provider) {}
			public String toString() { return "X"; }
			public PublicKey getPublicKey() { return null; }
		};
		assertEquals(UNSUPPORTED, check(trusted, null, notX509));
	}

	@Test
	public void certificateDataNamesTheSubject() throws Exception {
		KeyPair k = SignedPdfs.keys();
		X509Certificate named = SignedPdfs.selfSigned("CN=Jane Doe, O=Org", k, -DAY, DAY);
		LicenseInfo info = verifier.getCertificateData(named);
		// Only the CN value is taken from a multi-part name.
		assertEquals("Jane Doe", info.subjectName);
		assertEquals(named, info.certificate);
		// Without a CN the whole subject comes back, joined by commas without spaces.
		assertEquals("O=Org,C=DE", verifier.getCertificateData(SignedPdfs.selfSigned("O=Org, C=DE", k, -DAY, DAY)).subjectName);
	}
}
