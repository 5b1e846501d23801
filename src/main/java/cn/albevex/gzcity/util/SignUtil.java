/*
 * Builds request signatures. sign(Map) joins the parameters sorted by key, adds a fixed app secret
 * and hashes the text with MD5. sign(url, Map) appends URL-encoded parameters to a base URL and
 * ends it with that hash as the token parameter. Every other method forwards to one of these two.
 */
package cn.albevex.gzcity.util;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

	/**
	 * Appended after the last pair, so every token depends on it.
	 */
	private static final String APP_SECRET = "mamaquan";

	/** token: md5 of the key=value pairs sorted by key, followed by the app secret */
	public static String sign(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys naturally, so the token does not depend on the caller's map order; a
		// null key throws NullPointerException. Example: {b=2, a=1} is hashed as "a=1&b=2&"
		// followed by the secret, with values as their unencoded toString.
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(APP_SECRET).toString().getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits,
			// restoring leading zeros the number drops.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** GET url: base url + '?' + urlencoded params + token */
	public static String sign(String url, Map<String, ?> params) {
		StringBuilder sb = new StringBuilder(url).append('?');
		try {
			// Pairs are encoded in the map's iteration order, while the token covers sorted raw
			// values; an empty map gives url + "?token=" plus the hash of the secret alone.
			for (Map.Entry<String, ?> e : params.entrySet()) {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.append("token=").append(sign(params)).toString();
	}

	public static String getToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String createToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String generateToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String makeToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String signParams(Map<String, ?> params) {
		return sign(params);
	}

	public static String signObjects(Map<String, ?> params) {
		return sign(params);
	}

	public static String signObjectParams(Map<String, ?> params) {
		return sign(params);
	}

	public static String createUploadToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String getUploadToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String makeUploadToken(Map<String, ?> params) {
		return sign(params);
	}

	public static String signUpload(Map<String, ?> params) {
		return sign(params);
	}

	public static String signUrl(String url, Map<String, ?> params) {
		return sign(url, params);
	}

	public static String buildUrl(String url, Map<String, ?> params) {
		return sign(url, params);
	}

	public static String buildSignedUrl(String url, Map<String, ?> params) {
		return sign(url, params);
	}

	public static String createSignedUrl(String url, Map<String, ?> params) {
		return sign(url, params);
	}
}
