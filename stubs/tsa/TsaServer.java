// Stand-in for a time-stamp authority (TSA): a small RFC 3161 server over HTTP on a loopback port,
// signing tokens with a test key and self-signed certificate made at start. Basic authentication
// when a user and password are given. Also answers requests sent to it as an HTTP proxy.
// Start: java -cp target/pdf-signer-1.0-jar-with-dependencies.jar tsa.TsaServer PORT [USER PASSWORD]
package tsa;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public final class TsaServer {

	private final HttpServer server;

	private final TimeStampResponseGenerator generator;

	/**
	 * Starts serving at once; port 0 picks a free port. user null means no authentication.
	 */
	public TsaServer(int port, final String user, final String password) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		keyPairGenerator.initialize(1024);
		KeyPair keyPair = keyPairGenerator.generateKeyPair();
		X509V3CertificateGenerator certGenerator = new X509V3CertificateGenerator();
		X509Name name = new X509Name("CN=Test Time Stamp Authority");
		certGenerator.setSerialNumber(BigInteger.ONE);
		certGenerator.setIssuerDN(name);
		certGenerator.setSubjectDN(name);
		certGenerator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		certGenerator.setNotAfter(new Date(System.currentTimeMillis() + 3650L * 86400000L));
		certGenerator.setPublicKey(keyPair.getPublic());
		certGenerator.setSignatureAlgorithm("SHA1WithRSAEncryption");
		certGenerator.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		X509Certificate cert = certGenerator.generate(keyPair.getPrivate(), "BC");
		TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(keyPair.getPrivate(), cert, TSPAlgorithms.SHA1, "1.2.3.4.1");
		tokenGenerator.setCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(cert))));
		generator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		HttpContext context = server.createContext("/", this::handle);
		if (user != null) {
			context.setAuthenticator(new BasicAuthenticator("TSA") {
				@Override
				public boolean checkCredentials(String u, String p) {
					return user.equals(u) && password.equals(p);
				}
			});
		}
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		try {
			TimeStampRequest request = new TimeStampRequest(exchange.getRequestBody().readAllBytes());
			// SunRsaSign: the signer removes the BC provider while it signs, also in a shared JVM
			byte[] reply = generator.generate(request, BigInteger.valueOf(System.nanoTime()), new Date(), "SunRsaSign").getEncoded();
			exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws Exception {
		TsaServer tsa = new TsaServer(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("Time stamp server at http://127.0.0.1:" + tsa.getPort() + "/");
	}
}
