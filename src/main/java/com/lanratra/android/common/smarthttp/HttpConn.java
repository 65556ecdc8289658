/*
 * Sends one HTTP request per execute and keeps the reply in memory. Every fluent setter writes
 * into the single Request in req. execute hands that request to Response.execute, which normalises
 * the fields and calls send to open the connection and write any body. It then calls head to fill
 * status, headers and cookies and apply the checks, and reads the body into a byte array. The
 * static send, head and charset methods and the Base, BaseRequest and KeyVal types are shared with
 * HttpConnFile.
 */
package com.lanratra.android.common.smarthttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IHttpConn over java.net.HttpURLConnection. Form fields go in the query of a method without a
 * request body, else in the body: as sent for a raw body (data(String), the fields then go in the
 * query), as multipart when a field carries a stream, else url-encoded. HTTP error statuses and
 * any content type come back as a Response unless ignoreHttpErrors(false) or
 * ignoreContentType(false) is set.
 */
public class HttpConn implements IHttpConn {

	private static final Logger logger = LoggerFactory.getLogger(HttpConn.class.getSimpleName());

	/**
	 * This is the one request every setter writes into. Reusing an HttpConn therefore carries
	 * earlier headers, cookies and fields into the next call, and request(val) swaps the whole
	 * object.
	 */
	private IHttpConn.Request req = new Request();
	/**
	 * Null until execute succeeds or response(val) sets it; a failed execute leaves the earlier
	 * value in place.
	 */
	private IHttpConn.Response res;

	/**
	 * A malformed url throws IllegalArgumentException from toURL here, before any request or
	 * listener is involved.
	 */
	public static IHttpConn connect(String url) {
		return new HttpConn().url(url);
	}

	public IHttpConn ranges(long range_start, long range_end) {
		req.ranges(range_start, range_end);
		return this;
	}

	public IHttpConn url(URL url) {
		req.url(url);
		return this;
	}

	public IHttpConn url(String url) {
		req.url(toURL(url));
		return this;
	}

	public IHttpConn method(Method method) {
		req.method(method);
		return this;
	}

	public IHttpConn header(String name, String value) {
		req.header(name, value);
		return this;
	}

	public IHttpConn cookie(String name, String value) {
		req.cookie(name, value);
		return this;
	}

	public IHttpConn referer(String referer) {
		return header("Referer", referer);
	}

	public IHttpConn userAgent(String userAgent) {
		return header("User-Agent", userAgent);
	}

	public IHttpConn timeout(int millis) {
		req.timeout(millis);
		return this;
	}

	public IHttpConn maxBodySize(int bytes) {
		req.maxBodySize(bytes);
		return this;
	}

	public IHttpConn followRedirects(boolean followRedirects) {
		req.followRedirects(followRedirects);
		return this;
	}

	public IHttpConn ignoreHttpErrors(boolean ignoreHttpErrors) {
		req.ignoreHttpErrors(ignoreHttpErrors);
		return this;
	}

	public IHttpConn ignoreContentType(boolean ignoreContentType) {
		req.ignoreContentType(ignoreContentType);
		return this;
	}

	public IHttpConn validateTLSCertificates(boolean value) {
		req.validateTLSCertificates(value);
		return this;
	}

	/**
	 * The raw field has a null key. Several may be added, but send keeps only the value of the
	 * last one.
	 */
	public IHttpConn data(String body) {
		req.data(new KeyVal(null, body, true));
		return this;
	}

	/**
	 * Null values are sent as empty strings, so the key still appears as key=. The field order
	 * follows the map's own iteration order.
	 */
	public IHttpConn data(Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet())
			data(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		return this;
	}

	public IHttpConn data(Collection<IHttpConn.KeyVal> data) {
		for (IHttpConn.KeyVal keyval : data)
			req.data(keyval);
		return this;
	}

	/**
	 * Reads the array as key, value pairs. With an odd length the last key gets a null value,
	 * which form writes as key= and multipart writes as an empty part.
	 */
	public IHttpConn data(String... keyvals) {
		for (int i = 0; i < keyvals.length; i += 2)
			data(keyvals[i], i + 1 < keyvals.length ? keyvals[i + 1] : null);
		return this;
	}

	public IHttpConn data(String key, String value) {
		req.data(new KeyVal(key, value, false));
		return this;
	}

	/**
	 * The filename is kept as the value. The stream is only read when send writes a multipart
	 * body, and nothing here closes it.
	 */
	public IHttpConn data(String key, String filename, InputStream inputStream) {
		req.data(new KeyVal(key, filename, false).inputStream(inputStream));
		return this;
	}

	/**
	 * send skips offset bytes and then copies at most length bytes; a length of -1 copies to the
	 * end of the stream.
	 */
	public IHttpConn data(String key, String filename, InputStream inputStream, long offset, int length) {
		req.data(new KeyVal(key, filename, false).inputStream(inputStream, offset, length));
		return this;
	}

	public IHttpConn postDataCharset(String charset) {
		req.postDataCharset(charset);
		return this;
	}

	public IHttpConn cookies(Map<String, String> cookies) {
		for (Map.Entry<String, String> entry : cookies.entrySet())
			req.cookie(entry.getKey(), entry.getValue());
		return this;
	}

	/**
	 * Replaces the request outright, so settings made before this call are dropped.
	 */
	public IHttpConn request(IHttpConn.Request val) {
		req = val;
		return this;
	}

	public IHttpConn.Request request() {
		return req;
	}

	public IHttpConn response(IHttpConn.Response val) {
		res = val;
		return this;
	}

	public IHttpConn.Response response() {
		return res;
	}

	public IHttpConn listener(HttpConnListener listener) {
		req.listener(listener);
		return this;
	}

	public IHttpConn debug(boolean debug) {
		req.debug(debug);
		return this;
	}

	/**
	 * The url must be set first, or toExternalForm throws before the listener hears anything. Only
	 * an IOException reaches onError, and it is rethrown afterwards.
	 */
	public IHttpConn.Response execute() throws IOException {
		String url = req.url().toExternalForm();
		HttpConnListener listener = req.listener();
		if (listener != null)
			listener.onBegin(url);
		try {
			res = Response.execute(req);
		} catch (IOException e) {
			if (listener != null)
				listener.onError(url, e.getMessage());
			throw e;
		}
		if (listener != null)
			listener.onFinish(url);
		return res;
	}

	/**
	 * Each verb method stores its method in the shared request, so a later plain execute() repeats
	 * it.
	 */
	public IHttpConn.Response get() throws IOException {
		req.method(Method.GET);
		return execute();
	}

	public IHttpConn.Response post() throws IOException {
		req.method(Method.POST);
		return execute();
	}

	public IHttpConn.Response patch() throws IOException {
		req.method(Method.PATCH);
		return execute();
	}

	public IHttpConn.Response delete() throws IOException {
		req.method(Method.DELETE);
		return execute();
	}

	public IHttpConn.Response put() throws IOException {
		req.method(Method.PUT);
		return execute();
	}

	public IHttpConn.Response head() throws IOException {
		req.method(Method.HEAD);
		return execute();
	}

	static URL toURL(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Malformed URL: " + url, e);
		}
	}

	/**
	 * Opens and sends one request for HttpConn or HttpConnFile.
	 */
	static HttpURLConnection send(URL url, String method, boolean hasbody, Map<String, String> headers, Map<String, String> cookies,
			List<KeyVal> data, String charset,
			long range_start, long range_end, int timeout, boolean redirects, boolean validssl, boolean debug) throws IOException {
		// Splits the fields: a raw entry becomes the whole body, with the last one winning, and
		// any field carrying a stream makes the body multipart.
		String raw = null;
		boolean multipart = false;
		List<KeyVal> fields = new ArrayList<KeyVal>();
		for (KeyVal keyval : data) {
			if (keyval.isRaw())
				raw = keyval.value();
			else {
				fields.add(keyval);
				multipart |= keyval.hasInputStream();
			}
		}
		if ((!hasbody || raw != null) && !fields.isEmpty()) {
			String str = url.toExternalForm();
			url = new URL(str + (str.contains("?") ? "&" : "?") + form(fields, charset));
		}
		if (debug)
			logger.info("[conn] " + method + " " + url);
		// openConnection does not connect yet, so every setting below must come before
		// getOutputStream or before the status is read in head.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		conn.setInstanceFollowRedirects(redirects);
		// One timeout value serves both the connect and each read.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		// Only an https connection with validateTLSCertificates(false) takes this branch, and the
		// change applies to this connection alone.
		if (!validssl && conn instanceof HttpsURLConnection)
			trustAll((HttpsURLConnection) conn);
		// setRequestProperty replaces earlier values. When cookies are present, the Cookie line
		// below therefore overrides any Cookie header set through header().
		for (Map.Entry<String, String> entry : headers.entrySet())
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		if (!cookies.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet())
				sb.append(sb.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
			conn.setRequestProperty("Cookie", sb.toString());
		}
		// A range_start below 0 sends no Range header, and a range_end below 0 leaves the range
		// open. So ranges(100, -1) sends bytes=100- and ranges(0, 499) sends bytes=0-499.
		if (range_start >= 0)
			conn.setRequestProperty("Range", "bytes=" + range_start + "-" + (range_end >= 0 ? range_end : ""));
		if (hasbody) {
			String boundary = null;
			// A raw body gets no Content-Type here, so callers must set one with header(). For
			// form and multipart bodies, these lines replace any Content-Type the caller set.
			if (raw == null && multipart) {
				// The boundary comes from System.nanoTime and is not checked against the contents
				// of the parts.
				boundary = "----SmartHttp" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			} else if (raw == null) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			}
			// getOutputStream throws ProtocolException unless setDoOutput(true) has been called
			// first.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			if (boundary != null)
				multipart(out, fields, boundary, charset);
			else
				out.write((raw != null ? raw : form(fields, charset)).getBytes(charset));
			// The reply is not read here. The caller must go on to head and must disconnect the
			// returned connection itself.
			out.close();
		}
		return conn;
	}

	/**
	 * URLEncoder turns spaces into +, so fields a="x y" and b=null give a=x+y&b=.
	 */
	private static String form(List<KeyVal> fields, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (KeyVal keyval : fields) {
			sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(keyval.key(), charset)).append('=');
			if (keyval.value() != null)
				sb.append(URLEncoder.encode(keyval.value(), charset));
		}
		return sb.toString();
	}

	/**
	 * Writes each field as a part opened by --boundary and a Content-Disposition line, and closes
	 * the body with --boundary--. Stream fields also get a filename and the type
	 * application/octet-stream. Names and filenames are written without escaping.
	 */
	private static void multipart(OutputStream out, List<KeyVal> fields, String boundary, String charset) throws IOException {
		for (KeyVal keyval : fields) {
			StringBuilder sb = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(keyval.key()).append('"');
			if (keyval.hasInputStream())
				sb.append("; filename=\"").append(keyval.value()).append("\"\r\nContent-Type: application/octet-stream");
			sb.append("\r\n\r\n");
			out.write(sb.toString().getBytes(charset));
			if (keyval.hasInputStream()) {
				InputStream in = keyval.inputStream();
				long skip = keyval.offset();
				// skip may move fewer bytes than asked, so the loop repeats, and it stops once a
				// call makes no progress.
				while (skip > 0) {
					long n = in.skip(skip);
					if (n <= 0)
						break;
					skip -= n;
				}
				// A length of -1 means no cap. The int cast below cannot overflow because each
				// read asks for at most the 8192-byte buffer.
				long left = keyval.length() >= 0 ? keyval.length() : Long.MAX_VALUE;
				byte[] buf = new byte[8192];
				int n;
				while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) != -1) {
					out.write(buf, 0, n);
					left -= n;
				}
			} else if (keyval.value() != null) {
				out.write(keyval.value().getBytes(charset));
			}
			// Each part ends with CRLF before the next boundary starts.
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
	}

	private static void trustAll(HttpsURLConnection conn) throws IOException {
		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { tm }, null);
			conn.setSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			// A failure to build the TLS context reaches the caller as an IOException, like any
			// other connection error.
			throw new IOException(e);
		}
		conn.setHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
	}

	/**
	 * Reads status, headers and cookies of a reply into res, and throws for an error status or an
	 * unhandled content type when the request does not ignore them.
	 */
	static void head(HttpURLConnection conn, Base<?, ?> res, boolean ignoreHttpErrors, boolean ignoreContentType, boolean debug) throws IOException {
		// For methods without a body, the request goes out only here, because getResponseCode
		// connects if nothing has done so yet.
		res.statusCode = conn.getResponseCode();
		res.statusMessage = conn.getResponseMessage();
		res.url = conn.getURL();
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// The null key holds the status line, which statusCode and statusMessage already
			// cover.
			if (entry.getKey() == null)
				continue;
			StringBuilder sb = new StringBuilder();
			for (String value : entry.getValue()) {
				// Repeated headers are joined with ", " into a single value.
				sb.append(sb.length() > 0 ? ", " : "").append(value);
				if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
					// Only the name=value before the first ';' is kept, so sid=abc; Path=/ stores
					// sid as abc. A pair with no '=' or with an empty name is dropped, and a later
					// cookie of the same name overwrites an earlier one.
					String pair = value.split(";")[0];
					int i = pair.indexOf('=');
					if (i > 0)
						res.cookies.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
				}
			}
			res.headers.put(entry.getKey(), sb.toString());
		}
		if (debug)
			logger.info("[conn] " + res.statusCode + " " + res.url);
		// Statuses from 200 to 399 pass, so a redirect that is not followed counts as success.
		if (!ignoreHttpErrors && (res.statusCode < 200 || res.statusCode >= 400))
			throw new IOException("HTTP error fetching URL. Status=" + res.statusCode + ", URL=" + res.url);
		// The headers map ignores case, so a header sent as content-type is found too. A reply
		// with no Content-Type at all passes the check.
		String type = res.headers.get("Content-Type");
		if (!ignoreContentType && type != null && !type.startsWith("text/") && !type.contains("json") && !type.contains("xml"))
			throw new IOException("Unhandled content type " + type + ", URL=" + res.url);
	}

	/**
	 * The charset parameter of a Content-Type, or UTF-8 when it names none.
	 */
	static String charset(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				// Matching ignores case and strips quotes, so text/html; Charset="GBK" gives GBK.
				// The name is returned without checking that it is a real charset.
				if (param.toLowerCase().startsWith("charset="))
					return param.substring(8).replace("\"", "").trim();
			}
		}
		return "UTF-8";
	}

	/**
	 * Accessors shared by requests and responses of HttpConn and HttpConnFile; header names are
	 * matched without regard to case.
	 */
	static abstract class Base<T, M> {
		/**
		 * These fields are package-private, so send's callers and head can fill them directly
		 * without going through the fluent setters.
		 */
		URL url;
		M method;
		int statusCode;
		String statusMessage;
		/**
		 * Case-insensitive keys make Content-Type and content-type one header, with the last put
		 * winning. Cookies keep insertion order, which is the order send writes them in.
		 */
		final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, String> cookies = new LinkedHashMap<String, String>();

		/**
		 * This is an unchecked cast, so each subclass must name its own interface as T for the
		 * fluent setters to return the right type.
		 */
		@SuppressWarnings("unchecked")
		T self() {
			return (T) this;
		}

		public URL url() {
			return url;
		}

		public String urlstr() {
			return url == null ? null : url.toExternalForm();
		}

		public T url(URL url) {
			this.url = url;
			return self();
		}

		public M method() {
			return method;
		}

		public T method(M method) {
			this.method = method;
			return self();
		}

		public T header(String name, String value) {
			headers.put(name, value);
			return self();
		}

		public String header(String name) {
			return headers.get(name);
		}

		public boolean hasHeader(String name) {
			return headers.containsKey(name);
		}

		public boolean hasHeaderWithValue(String name, String value) {
			// Compares the whole stored value, so a header that head joined from several values,
			// such as "a, b", does not match "a" alone.
			return hasHeader(name) && headers.get(name).equalsIgnoreCase(value);
		}

		public T removeHeader(String name) {
			headers.remove(name);
			return self();
		}

		public Map<String, String> headers() {
			return headers;
		}

		public T cookie(String name, String value) {
			cookies.put(name, value);
			return self();
		}

		public String cookie(String name) {
			return cookies.get(name);
		}

		public boolean hasCookie(String name) {
			return cookies.containsKey(name);
		}

		public T removeCookie(String name) {
			cookies.remove(name);
			return self();
		}

		public Map<String, String> cookies() {
			return cookies;
		}

		public String acceptRanges() {
			return header("Accept-Ranges");
		}

		public boolean supportRanges() {
			// True when Accept-Ranges contains "bytes" anywhere in its value; an absent header or
			// a value of none gives false.
			return acceptRanges() != null && acceptRanges().contains("bytes");
		}

		public String contentRange() {
			return header("Content-Range");
		}

		public String contentType() {
			return header("Content-Type");
		}

		public String contentDisposition() {
			return header("Content-Disposition");
		}

		public String charset() {
			return HttpConn.charset(contentType());
		}

		public int statusCode() {
			return statusCode;
		}

		public String statusMessage() {
			return statusMessage;
		}

		public long contentLength() {
			String length = header("Content-Length");
			// Returns -1 when the header is absent; a non-numeric value throws
			// NumberFormatException.
			return length == null ? -1 : Long.parseLong(length.trim());
		}
	}

	/**
	 * Settings and accessors shared by the requests of HttpConn and HttpConnFile; K is their form
	 * field type and L their listener type.
	 */
	static abstract class BaseRequest<T, M, K, L> extends Base<T, M> {
		/**
		 * -1 means unset, and send adds no Range header while range_start is negative.
		 */
		long range_start = -1;
		long range_end = -1;
		int timeout = HttpState.CONN_TIMEOUT;
		/**
		 * Both Response.execute methods treat any value of 0 or below as no limit.
		 */
		int maxBodySize = 0;
		boolean followRedirects = true;
		boolean ignoreHttpErrors = true;
		boolean ignoreContentType = true;
		boolean validateTLSCertificates = true;
		boolean debug;
		String postDataCharset = "UTF-8";
		L listener;
		/**
		 * Fields are kept in the order they were added, which is the order form and multipart
		 * write them.
		 */
		final List<K> data = new ArrayList<K>();

		public long range_start() {
			return range_start;
		}

		public long range_end() {
			return range_end;
		}

		public T ranges(long range_start, long range_end) {
			this.range_start = range_start;
			this.range_end = range_end;
			return self();
		}

		public int timeout() {
			return timeout;
		}

		public T timeout(int millis) {
			timeout = millis;
			return self();
		}

		/** 0 takes the whole body. */
		public int maxBodySize() {
			return maxBodySize;
		}

		public T maxBodySize(int bytes) {
			maxBodySize = bytes;
			return self();
		}

		public boolean followRedirects() {
			return followRedirects;
		}

		public T followRedirects(boolean followRedirects) {
			this.followRedirects = followRedirects;
			return self();
		}

		public boolean ignoreHttpErrors() {
			return ignoreHttpErrors;
		}

		public T ignoreHttpErrors(boolean ignoreHttpErrors) {
			this.ignoreHttpErrors = ignoreHttpErrors;
			return self();
		}

		/**
		 * Unlike the other setters, this returns nothing, so it cannot be chained on the request
		 * itself; the HttpConn wrapper returns this instead.
		 */
		public void validateTLSCertificates(boolean value) {
			validateTLSCertificates = value;
		}

		public boolean validateTLSCertificates() {
			return validateTLSCertificates;
		}

		public T data(K keyval) {
			data.add(keyval);
			return self();
		}

		public Collection<K> data() {
			return data;
		}

		public T postDataCharset(String charset) {
			postDataCharset = charset;
			return self();
		}

		public String postDataCharset() {
			return postDataCharset;
		}

		public T listener(L listener) {
			this.listener = listener;
			return self();
		}

		public L listener() {
			return listener;
		}

		public T debug(boolean debug) {
			this.debug = debug;
			return self();
		}

		public boolean debug() {
			return debug;
		}

		public boolean ignoreContentType() {
			return ignoreContentType;
		}

		public T ignoreContentType(boolean ignoreContentType) {
			this.ignoreContentType = ignoreContentType;
			return self();
		}
	}

	public static class Request extends BaseRequest<IHttpConn.Request, Method, IHttpConn.KeyVal, HttpConnListener> implements IHttpConn.Request {
		/**
		 * A new request is a GET until method() or a verb call changes it.
		 */
		public Request() {
			method = Method.GET;
		}
	}

	public static class Response extends Base<IHttpConn.Response, Method> implements IHttpConn.Response {
		private byte[] content;

		static Response execute(IHttpConn.Request req) throws IOException {
			Method method = req.method();
			// PATCH goes out as POST with this override header, and the header stays on the
			// request afterwards.
			if (method == Method.PATCH)
				req.header("X-HTTP-Method-Override", "PATCH");
			List<KeyVal> data = new ArrayList<KeyVal>();
			// send accepts only this class's KeyVal, so other implementations are copied into it,
			// including their stream, offset and length.
			for (IHttpConn.KeyVal keyval : req.data())
				data.add(keyval instanceof KeyVal ? (KeyVal) keyval
						: new KeyVal(keyval.key(), keyval.value(), keyval.isRaw()).inputStream(keyval.inputStream(), keyval.offset(), keyval.length()));
			HttpURLConnection conn = send(req.url(), method == Method.PATCH ? "POST" : method.name(), method.hasReqBody(), req.headers(),
					req.cookies(), data, req.postDataCharset(), req.range_start(), req.range_end(), req.timeout(), req.followRedirects(),
					req.validateTLSCertificates(), req.debug());
			try {
				Response res = new Response();
				res.method = method;
				head(conn, res, req.ignoreHttpErrors(), req.ignoreContentType(), req.debug());
				// getInputStream throws for 4xx and 5xx statuses, so those bodies come from
				// getErrorStream. That stream may be null, which leaves the content empty.
				InputStream in = res.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Methods whose hasResBody is false keep an empty body.
				if (in != null && method.hasResBody()) {
					int max = req.maxBodySize() > 0 ? req.maxBodySize() : Integer.MAX_VALUE;
					byte[] buf = new byte[8192];
					int n;
					// Each read asks for no more than what remains under the cap. With maxBodySize
					// 10000, the reads take 8192 and then 1808 bytes, and the loop stops at 10000.
					while (out.size() < max && (n = in.read(buf, 0, Math.min(buf.length, max - out.size()))) != -1)
						out.write(buf, 0, n);
				}
				if (in != null)
					in.close();
				res.content = out.toByteArray();
				return res;
			} finally {
				// This runs even when head throws, so the connection is dropped on every path.
				conn.disconnect();
			}
		}

		public byte[] contentAsBytes() {
			return content;
		}

		public String content() {
			try {
				// Decodes with the charset named in Content-Type, or UTF-8 when none is named; an
				// unsupported name falls back to the platform default.
				return content == null ? null : new String(content, charset());
			} catch (java.io.UnsupportedEncodingException e) {
				return new String(content);
			}
		}
	}

	/**
	 * A form field; it serves IHttpConnFile too, which has text fields only. A raw field is a whole
	 * request body with no key. length -1 sends the stream to its end.
	 */
	public static class KeyVal implements IHttpConn.KeyVal, IHttpConnFile.KeyVal {
		private String key;
		private String value;
		private boolean raw;
		private InputStream inputStream;
		private long offset;
		/**
		 * offset starts at 0 and length at -1, so a stream given without them is sent whole.
		 */
		private int length = -1;

		public KeyVal(String key, String value, boolean raw) {
			this.key = key;
			this.value = value;
			this.raw = raw;
		}

		public KeyVal key(String key) {
			this.key = key;
			return this;
		}

		public String key() {
			return key;
		}

		public KeyVal value(String value) {
			this.value = value;
			return this;
		}

		public String value() {
			return value;
		}

		public KeyVal inputStream(InputStream inputStream) {
			this.inputStream = inputStream;
			return this;
		}

		public KeyVal inputStream(InputStream inputStream, long offset, int length) {
			this.inputStream = inputStream;
			this.offset = offset;
			this.length = length;
			return this;
		}

		public InputStream inputStream() {
			return inputStream;
		}

		public boolean isRaw() {
			return raw;
		}

		public long offset() {
			return offset;
		}

		public int length() {
			return length;
		}

		public boolean hasInputStream() {
			return inputStream != null;
		}
	}
}
