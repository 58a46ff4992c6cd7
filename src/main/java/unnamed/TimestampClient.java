/*
 * Builds an RFC 3161 request for a SHA-1 imprint and posts it over HTTP through the configured
 * proxy, with optional Basic credentials. It validates the reply against the request and returns
 * the encoded token. The proxy and policy are read on each request, so setters affect later
 * requests only.
 */
package unnamed;

import com.lowagie.text.pdf.TSAClientBouncyCastle;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;

import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * RFC 3161 client of a time-stamp authority, with basic authentication, an optional HTTP proxy and
 * an optional request policy. Any failure becomes a SigningException.
 */
public final class TimestampClient extends TSAClientBouncyCastle {

	private Proxy proxy = Proxy.NO_PROXY;

	private String requestPolicy;

	public TimestampClient(String url, String username, String password) {
		super(url, username, password);
	}

	public final void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public final void setRequestPolicy(String oid) {
		this.requestPolicy = oid;
	}

	@Override
	protected final byte[] getTimeStampToken(byte[] imprint) {
		try {
			TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
			// Asks the authority to put its certificate in the token.
			generator.setCertReq(true);
			if (requestPolicy != null)
				generator.setReqPolicy(requestPolicy);
			// The current time in milliseconds is the nonce that validate checks the reply
			// against; the imprint must be a SHA-1 digest, since that is the algorithm declared.
			TimeStampRequest request = generator.generate(X509ObjectIdentifiers.id_SHA1.getId(), imprint, BigInteger.valueOf(System.currentTimeMillis()));
			TimeStampResponse response = new TimeStampResponse(getTSAResponse(request.getEncoded()));
			response.validate(request);
			TimeStampToken token = response.getTimeStampToken();
			// A refused request can pass validate yet carry no token, so it becomes an error
			// quoting the authority's status text.
			if (token == null)
				throw new IllegalStateException("Time stamp refused: " + response.getStatusString());
			return token.getEncoded();
		} catch (Exception e) {
			// Every failure, this refusal included, leaves as a SigningException naming the
			// authority URL.
			throw new SigningException("Failed to time-stamp the signature at " + tsaURL, e);
		}
	}

	@Override
	protected final byte[] getTSAResponse(byte[] request) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(tsaURL).openConnection(proxy);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/timestamp-query");
		if (!StringUtil.isEmpty(tsaUsername)) {
			// A null password counts as empty: user u without a password sends the Base64 of "u:",
			// which is "dTo=".
			String credentials = tsaUsername + ":" + (tsaPassword != null ? tsaPassword : "");
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
		}
		connection.getOutputStream().write(request);
		// For an HTTP error status getInputStream throws, and getTimeStampToken wraps that.
		return connection.getInputStream().readAllBytes();
	}
}
