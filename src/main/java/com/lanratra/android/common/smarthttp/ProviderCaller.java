/*
 * Wraps an HTTP client into a REST caller that sends requests and turns JSON replies into result
 * objects of type T. Each request method builds a connection from HttpConn (or HttpConnFile for
 * downloads), adds the body or parameters, the auth header and any extra headers, then applies the
 * instance settings for format, timeout, redirects and certificate checks. Most methods pass the
 * reply to parse, which checks the content, logs it and maps it onto T with the HTTP status
 * attached. The multi-file uploads run the single-file upload on a thread pool and gather the
 * results. Any IOException becomes a ZuvException with code 258.
 */
package com.lanratra.android.common.smarthttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lanratra.android.common.IERRCode;
import com.lanratra.android.common.ZuvException;
import com.lanratra.android.common.response.impl.ProviderResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance holds a single set of request settings, and every call reads them. A setter changes
 * the headers and options of every later request made through that instance. T must extend
 * ProviderResult, because parse calls status() on each result it returns.
 */
public class ProviderCaller<T extends ProviderResult> implements IERRCode {

	/**
	 * The only two values the format field can hold. Each one is sent both as the Accept header
	 * and as the base of the Content-Type header.
	 */
	public static final String ACCEPT_JSON = "application/json";
	public static final String ACCEPT_XML = "application/xml";

	/**
	 * Status codes compared by head. A status of 300, 301, 302 or 307 makes head log the Location
	 * header.
	 */
	public static final int SC_OK = 200;
	public static final int SC_TEMPORARY_REDIRECT = 307;
	public static final int SC_MOVED_PERMANENTLY = 301;
	public static final int SC_MOVED_TEMPORARILY = 302;
	public static final int SC_MULTIPLE_CHOICES = 300;
	
	/**
	 * The logger is named by the class's simple name, not by its fully qualified name.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ProviderCaller.class.getSimpleName());

	/**
	 * Shared Gson instance used by parse. The *_json helpers create a fresh Gson each time to
	 * serialise their map.
	 */
	private Gson parser;
	private String format;
	/**
	 * Header name that carries the credential. It is "Authorization" unless changed with
	 * setAuthkey.
	 */
	private String authkey;
	/**
	 * Full header value, including any scheme prefix. While it is null, no auth header is added to
	 * requests.
	 */
	private String authval;
	private boolean debug;
	private boolean redirect;
	private boolean validssl;
	/**
	 * Passed unchanged to timeout() on every connection. The default is 2000.
	 */
	private int timeout;
	/**
	 * When true, parse pretty-prints JSON replies before logging them. It starts as false because
	 * it is never set in init.
	 */
	private boolean wellmat;
	/**
	 * Extra headers sent with every request. The map is kept by reference, so later changes the
	 * caller makes to it affect later requests.
	 */
	private Map<String, String> header;

	public ProviderCaller() {
		init(null, null, true);
	}

	public ProviderCaller(String _token) {
		init(_token, null, true);
	}

	public ProviderCaller(Map<String, String> _header) {
		init(null, _header, true);
	}

	public ProviderCaller(String _token, boolean _debug) {
		init(_token, null, _debug);
	}

	public ProviderCaller(Map<String, String> _header, boolean _debug) {
		init(null, _header, _debug);
	}

	/**
	 * Shared by all constructors. It sets the defaults: JSON format, 2000 timeout, redirects
	 * followed, certificates validated and "Authorization" as the header name. Null token or
	 * header arguments leave authval or header at null, so those headers are skipped.
	 */
	private void init(String _token, Map<String, String> _header, boolean _debug) {
		parser = new Gson();
		timeout = 2000;
		redirect = true;
		validssl = true;
		authkey = "Authorization";
		if (_token != null)
			authval = _token;
		if (_header != null)
			header = _header;
		format = ACCEPT_JSON;
		debug = _debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Any value other than "xml", compared without case, selects JSON, and so does null. Choosing
	 * XML makes parse reject every reply.
	 */
	public void setFormat(String type) {
		this.format = "xml".equalsIgnoreCase(type) ? ACCEPT_XML : ACCEPT_JSON;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	public void setValidssl(boolean validssl) {
		this.validssl = validssl;
	}

	public void setWellmat(boolean wellmat) {
		this.wellmat = wellmat;
	}

	public void setAuthkey(String authkey) {
		this.authkey = authkey;
	}

	public void setAuthval(String credential) {
		this.authval = credential;
	}

	/**
	 * Adds a scheme prefix to the credential. For example, setTokenAuth("abc") stores "Token abc",
	 * which is then sent under authkey. The Basic, Digest and Wsse setters below work the same way
	 * with their own prefix.
	 */
	public void setTokenAuth(String credential) {
		this.authval = "Token " + credential;
	}

	public void setBasicAuth(String credential) {
		this.authval = "Basic " + credential;
	}

	public void setDigestAuth(String credential) {
		this.authval = "Digest " + credential;
	}

	public void setWsseAuth(String credential) {
		this.authval = "Wsse " + credential;
	}

	/**
	 * Setting authval to null stops the auth header from being sent. The authkey and extra header
	 * settings stay as they are.
	 */
	public void clearAuth() {
		this.authval = null;
	}
	
	/**
	 * ---- get to query or delete to query few data
	 */
	public T get(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			// Parameters are added only when the map is non-null and non-empty. The auth header
			// goes on next, then each extra header, and finally the fixed Accept and Content-Type
			// headers and the connection options.
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.get();
		} catch (IOException e) {
			// Transport failures are logged and rethrown as code 258 with the cause kept. A reply
			// that arrives is handled only in parse.
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}
	
	/**
	 * Same pipeline as get, but the request is sent as a POST with the parameter map as data.
	 */
	public T post(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.post();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	/**
	 * Raw-string form used by post_json. A null body skips data(), so the request is sent with no
	 * payload.
	 */
	public T post(String url, String data, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (data != null)
				connect = connect.data(data);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.post();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	public T post_json(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		// A null or empty map becomes a null body, which means no payload at all, not "{}".
		// Otherwise the map is serialised to a JSON string and sent as the raw body.
		return post(url, ((para != null) && !para.isEmpty()) ? new Gson().toJson(para) : null, clazz);
	}

	/**
	 * PUT counterpart of the map-based post. The overloads below mirror post's string and JSON
	 * variants.
	 */
	public T put(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.put();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	public T put(String url, String data, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (data != null)
				connect = connect.data(data);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.put();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	public T put_json(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		return put(url, ((para != null) && !para.isEmpty()) ? new Gson().toJson(para) : null, clazz);
	}

	/**
	 * The request goes out as a POST with the X-HTTP-Method-Override header set to "PATCH". The
	 * server has to honour that header to treat the request as a PATCH.
	 */
	public T patch(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.header("X-HTTP-Method-Override", "PATCH")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.post();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	/**
	 * Raw-string PATCH. It uses the same POST plus override header as the map form.
	 */
	public T patch(String url, String data, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (data != null)
				connect = connect.data(data);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.header("X-HTTP-Method-Override", "PATCH")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.post();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	public T patch_json(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		return patch(url, ((para != null) && !para.isEmpty()) ? new Gson().toJson(para) : null, clazz);
	}

	/**
	 * DELETE with a raw string body. A null body sends no payload.
	 */
	public T delete(String url, String data, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (data != null)
				connect = connect.data(data);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.delete();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	/**
	 * DELETE with parameters as data. The reply is parsed like any other call. Use delete_status
	 * when only the status code is needed.
	 */
	public T delete(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.header("Accept", this.format)
					.header("Content-Type", this.format + ";charset=utf-8")
					.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.delete();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		return parse(response, clazz);
	}

	public T delete_json(String url, Map<String, Object> para, Class<T> clazz) throws ZuvException {
		return delete(url, ((para != null) && !para.isEmpty()) ? new Gson().toJson(para) : null, clazz);
	}

	/**
	 * Shared reply handler for every method that returns T. A null response, null content or empty
	 * content throws 258 before the status is read, so a reply with no body fails even when its
	 * status is a success.
	 */
	private T parse(IHttpConn.Response response, Class<T> clazz) throws ZuvException {

		if (response == null || response.content() == null || response.content().isEmpty()) {
			throw new ZuvException("网络请求失败,请稍后重试.", 258);
		}

		int status = response.statusCode();
		String content = response.content();
		// The status is attached to the result whatever its value. Non-2xx replies that contain
		// JSON are still parsed and returned, not thrown.
		logger.info("[caller--status] : " + status);

		if (ACCEPT_JSON.equalsIgnoreCase(this.format)) {
			// When pretty printing is on, the content is parsed into a tree and re-serialised. The
			// pretty form replaces content and is also what gets mapped onto T, which gives the
			// same fields. Text that is not valid JSON falls back to logging the raw content.
			if (this.wellmat) {
				try {
					JsonElement je = new JsonParser().parse(content);
					content = new GsonBuilder().setPrettyPrinting().create().toJson(je);
					logger.info("[caller-content] : " + content);
				} catch (JsonSyntaxException e) {
					logger.info("[caller-content] : " + content);
				}
			} else {
				logger.info("[caller-content] : " + content);
			}
			try {
				// Maps the JSON onto clazz and stamps the HTTP status on it. Malformed JSON is
				// logged and thrown as code 513, with the cause kept.
				T result = parser.fromJson(content, clazz);
				result.status(status);
				return result;
			} catch (JsonSyntaxException e) {
				logger.error("Format Error : " + e.getMessage());
				throw new ZuvException("格式错误.", 513, e);
			}
		} else {
			logger.info("[caller-content] : " + content);
			throw new ZuvException("格式错误.", 513);
		}
	}

	/**
	 * A file that is null or does not exist throws 769 before any connection is made. The file is
	 * sent as a multipart part named "file1" with its own name, and any parameters are added as
	 * further data.
	 */
	public T upload_put(String url, Map<String, Object> para, File file, Class<T> clazz) throws ZuvException {
		if (file == null || !file.exists()) {
			throw new ZuvException("文件不存在.", 769);
		} else {
			IHttpConn.Response response;
			try {
				FileInputStream is = new FileInputStream(file);
				IHttpConn connect = HttpConn.connect(url).data("file1", file.getName(), is);
				if (para != null && !para.isEmpty())
					connect = connect.data(para);
				if (this.authval != null)
					connect = connect.header(this.authkey, this.authval);
				if (header != null && header.size() > 0)
					for (Map.Entry<String, String> entry : header.entrySet())
						connect = connect.header(entry.getKey(), entry.getValue());
				response = connect.header("Accept", this.format)
						.header("Content-Type", this.format + ";charset=utf-8")
						.debug(debug)
						.timeout(this.timeout)
						.followRedirects(this.redirect)
						.validateTLSCertificates(this.validssl)
						.put();
				// The stream is closed only after put() returns, because the request reads the
				// file from it while sending.
				is.close();
			} catch (IOException e) {
				logger.error("Read Error : " + e.getMessage());
				throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
			}
			return parse(response, clazz);
		}
	}

	/**
	 * POST variant of the file upload. It has the same "file1" part and the same 769 check for a
	 * missing file.
	 */
	public T upload_post(String url, Map<String, Object> para, File file, Class<T> clazz) throws ZuvException {
		if (file == null || !file.exists()) {
			throw new ZuvException("文件不存在.", 769);
		} else {
			IHttpConn.Response response;
			try {
				FileInputStream is = new FileInputStream(file);
				IHttpConn connect = HttpConn.connect(url).data("file1", file.getName(), is);
				if (para != null && !para.isEmpty())
					connect = connect.data(para);
				if (this.authval != null)
					connect = connect.header(this.authkey, this.authval);
				if (header != null && header.size() > 0)
					for (Map.Entry<String, String> entry : header.entrySet())
						connect = connect.header(entry.getKey(), entry.getValue());
				response = connect.header("Accept", this.format)
						.header("Content-Type", this.format + ";charset=utf-8")
						.debug(debug)
						.timeout(this.timeout)
						.followRedirects(this.redirect)
						.validateTLSCertificates(this.validssl)
						.post();
				is.close();
			} catch (IOException e) {
				logger.error("Read Error : " + e.getMessage());
				throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
			}
			return parse(response, clazz);
		}
	}

	/**
	 * Stream upload. The caller names the part's file, and only a null stream triggers 769. This
	 * method closes the caller's stream once the request returns.
	 */
	public T upload_put(String url, Map<String, Object> para, InputStream is, String filename, Class<T> clazz) throws ZuvException {
		if (is == null) {
			throw new ZuvException("文件不存在.", 769);
		} else {
			IHttpConn.Response response;
			try {
				IHttpConn connect = HttpConn.connect(url).data("file1", filename, is);
				if (para != null && !para.isEmpty())
					connect = connect.data(para);
				if (this.authval != null)
					connect = connect.header(this.authkey, this.authval);
				if (header != null && header.size() > 0)
					for (Map.Entry<String, String> entry : header.entrySet())
						connect = connect.header(entry.getKey(), entry.getValue());
				response = connect.header("Accept", this.format)
						.header("Content-Type", this.format + ";charset=utf-8")
						.debug(debug)
						.timeout(this.timeout)
						.followRedirects(this.redirect)
						.validateTLSCertificates(this.validssl)
						.put();
				is.close();
			} catch (IOException e) {
				logger.error("Read Error : " + e.getMessage());
				throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
			}
			return parse(response, clazz);
		}
	}

	/**
	 * POST form of the stream upload. The caller's stream is closed here as well.
	 */
	public T upload_post(String url, Map<String, Object> para, InputStream is, String filename, Class<T> clazz) throws ZuvException {
		if (is == null) {
			throw new ZuvException("文件不存在.", 769);
		} else {
			IHttpConn.Response response;
			try {
				IHttpConn connect = HttpConn.connect(url).data("file1", filename, is);
				if (para != null && !para.isEmpty())
					connect = connect.data(para);
				if (this.authval != null)
					connect = connect.header(this.authkey, this.authval);
				if (header != null && header.size() > 0)
					for (Map.Entry<String, String> entry : header.entrySet())
						connect = connect.header(entry.getKey(), entry.getValue());
				response = connect.header("Accept", this.format)
						.header("Content-Type", this.format + ";charset=utf-8")
						.debug(debug)
						.timeout(this.timeout)
						.followRedirects(this.redirect)
						.validateTLSCertificates(this.validssl)
						.post();
				is.close();
			} catch (IOException e) {
				logger.error("Read Error : " + e.getMessage());
				throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
			}
			return parse(response, clazz);
		}
	}

	/**
	 * Uploads part of a file. The offset and length are handed to data() with the stream, so one
	 * call can send a single slice of a large file, for example offset 1048576 with length 524288.
	 */
	public T upload_put(String url, Map<String, Object> para, File file, long offset, int length, Class<T> clazz) throws ZuvException {
		if (file == null || !file.exists()) {
			throw new ZuvException("文件不存在.", 769);
		} else {
			IHttpConn.Response response;
			try {
				FileInputStream is = new FileInputStream(file);
				IHttpConn connect = HttpConn.connect(url).data("file1", file.getName(), is, offset, length);
				if (para != null && !para.isEmpty())
					connect = connect.data(para);
				if (this.authval != null)
					connect = connect.header(this.authkey, this.authval);
				if (header != null && header.size() > 0)
					for (Map.Entry<String, String> entry : header.entrySet())
						connect = connect.header(entry.getKey(), entry.getValue());
				response = connect.header("Accept", this.format)
						.header("Content-Type", this.format + ";charset=utf-8")
						.debug(debug)
						.timeout(this.timeout)
						.followRedirects(this.redirect)
						.validateTLSCertificates(this.validssl)
						.put();
				is.close();
			} catch (IOException e) {
				logger.error("Read Error : " + e.getMessage());
				throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
			}
			return parse(response, clazz);
		}
	}

	/**
	 * POST form of the slice upload, with the same 769 check for a missing file.
	 */
	public T upload_post(String url, Map<String, Object> para, File file, long offset, int length, Class<T> clazz) throws ZuvException {
		if (file == null || !file.exists()) {
			throw new ZuvException("文件不存在.", 769);
		} else {
			IHttpConn.Response response;
			try {
				FileInputStream is = new FileInputStream(file);
				IHttpConn connect = HttpConn.connect(url).data("file1", file.getName(), is, offset, length);
				if (para != null && !para.isEmpty())
					connect = connect.data(para);
				if (this.authval != null)
					connect = connect.header(this.authkey, this.authval);
				if (header != null && header.size() > 0)
					for (Map.Entry<String, String> entry : header.entrySet())
						connect = connect.header(entry.getKey(), entry.getValue());
				response = connect.header("Accept", this.format)
						.header("Content-Type", this.format + ";charset=utf-8")
						.debug(debug)
						.timeout(this.timeout)
						.followRedirects(this.redirect)
						.validateTLSCertificates(this.validssl)
						.post();
				is.close();
			} catch (IOException e) {
				logger.error("Read Error : " + e.getMessage());
				throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
			}
			return parse(response, clazz);
		}
	}

	/**
	 * Empty or null path arrays throw 16. Each path that exists is uploaded in parallel through
	 * the single-file upload_put on a pool of 10 threads. Paths that do not exist are skipped
	 * without an error.
	 */
	public List<T> upload_put(final String url, final Map<String, Object> para, String[] filepaths, final Class<T> clazz) throws ZuvException {
		if (filepaths == null || filepaths.length == 0) {
			throw new ZuvException("参数错误.", 16);
		} else {

			List<T> list = new ArrayList<T>();
			ExecutorService executor = Executors.newFixedThreadPool(10);
			CompletionService<T> complete = new ExecutorCompletionService<T>(executor);

			// Each missing path lowers this count, so it ends up equal to the number of submitted
			// tasks. The collection loop then calls take() exactly once per task. For example, 5
			// paths with 2 missing give 3 submissions and 3 takes.
			int file_length = filepaths.length;

			for (String filepath : filepaths) {
				final File file = new File(filepath);
				if (!file.exists()) {
					--file_length;
				} else {
					complete.submit(new Callable<T>() {

						public T call() throws Exception {
							return upload_put(url, para, file, clazz);
						}
					});
				}
			}

			// Results arrive in completion order, not in input order. An upload that throws is
			// logged and left out, so the list can be shorter than file_length. An interrupt is
			// also logged, and that iteration is counted without a result.
			for (int i = 0; i < file_length; ++i) {
				try {
					Future<T> future = complete.take();
					T result = future.get();
					if (result != null) {
						list.add(result);
					}
				} catch (InterruptedException e) {
					logger.error("Upload file interrupt error");
				} catch (ExecutionException e) {
					logger.error("Upload file execution error");
				}
			}
			// The pool is shut down only after all futures have been taken. By that point every
			// submitted upload has finished.
			executor.shutdown();
			return list;
		}
	}

	/**
	 * POST counterpart of the multi-file upload. It has the same pool of 10, the same skipping of
	 * missing paths and the same result list in completion order.
	 */
	public List<T> upload_post(final String url, final Map<String, Object> para, String[] filepaths, final Class<T> clazz) throws ZuvException {
		if (filepaths == null || filepaths.length == 0) {
			throw new ZuvException("参数错误.", 16);
		} else {

			List<T> list = new ArrayList<T>();
			ExecutorService executor = Executors.newFixedThreadPool(10);
			CompletionService<T> complete = new ExecutorCompletionService<T>(executor);

			int file_length = filepaths.length;

			for (String filepath : filepaths) {
				final File file = new File(filepath);
				if (!file.exists()) {
					--file_length;
				} else {
					complete.submit(new Callable<T>() {

						public T call() throws Exception {
							return upload_post(url, para, file, clazz);
						}
					});
				}
			}

			for (int i = 0; i < file_length; ++i) {
				try {
					Future<T> future = complete.take();
					T result = future.get();
					if (result != null) {
						list.add(result);
					}
				} catch (InterruptedException e) {
					logger.error("Upload file interrupt error");
				} catch (ExecutionException e) {
					logger.error("Upload file execution error");
				}
			}
			executor.shutdown();
			return list;
		}
	}

	/**
	 * DELETE that returns only the status code. It sends no Accept or Content-Type header, and it
	 * does not parse the body, so an empty body does not fail here as it would in parse.
	 */
	public int delete_status(String url, Map<String, Object> para) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.delete();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		if (response == null)
			throw new ZuvException("网络请求失败,请稍后重试.", 258);
		int status = response.statusCode();
		logger.debug("status : " + status);

		String content = response.content();
		logger.trace("content : " + content);

		return status;
	}

	/**
	 * HEAD request that returns the reply's header map. It sends no Accept or Content-Type header.
	 * A redirect status only causes the Location header to be logged, and the headers are returned
	 * whatever the status.
	 */
	public Map<String, String> head(String url, Map<String, Object> para) throws ZuvException {
		IHttpConn.Response response;
		try {
			IHttpConn connect = HttpConn.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (this.authval != null)
				connect = connect.header(this.authkey, this.authval);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			response = connect.debug(debug)
					.timeout(this.timeout)
					.followRedirects(this.redirect)
					.validateTLSCertificates(this.validssl)
					.head();
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
		if (response == null)
			throw new ZuvException("网络请求失败,请稍后重试.", 258);
		int status = response.statusCode();
		logger.debug("status : " + status);
		if (status == SC_MULTIPLE_CHOICES || status == SC_MOVED_PERMANENTLY
				|| status == SC_MOVED_TEMPORARILY || status == SC_TEMPORARY_REDIRECT) {
			String loc = response.header("Location");
			logger.debug("location : " + loc);
		}
		return response.headers();
	}

	/**
	 * Uses the instance credential. The three-argument form lets the caller pass a different one.
	 */
	public String download_head(String url, Map<String, Object> para) throws ZuvException {
		return download_head(url, para, authval);
	}
	
	/**
	 * The auth argument replaces authval for this call only, and a null auth sends no auth header.
	 * Redirects are always followed here, whatever the redirect setting.
	 */
	public String download_head(String url, Map<String, Object> para, String auth) throws ZuvException {
		try {
			IHttpConnFile connect = HttpConnFile.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (auth != null)
				connect = connect.header(this.authkey, auth);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			
			IHttpConnFile.Response response = connect
					.followRedirects(true)
					.debug(debug)
					.timeout(this.timeout)
					.validateTLSCertificates(this.validssl)
					.head();
			if (response == null)
				throw new ZuvException("网络请求失败,请稍后重试.", 258);
			
			int status = response.statusCode();
			logger.debug("status : " + status);
			
			String contenttype = response.contentType();
			long contentlength = response.contentLength();
			String contentdispos = response.contentDisposition();
			boolean supportranges = response.supportRanges();

			String m_filename = "";
			String m_fileext = "";
			if(contentdispos != null && contentdispos.contains("=")) {
				m_filename = contentdispos.substring(contentdispos.indexOf("=")+1);
			}
			else if(url != null && url.lastIndexOf("/") != -1) {
				m_filename = url.substring(url.lastIndexOf("/")+1);
			}
			
			// The extension starts at the first dot, so "data.tar.gz" gives ".tar.gz". A name with
			// no dot returns the empty string.
			if(m_filename.contains("."))
				m_fileext = m_filename.substring(m_filename.indexOf("."));

			logger.debug("HEAD: \r\n");
			logger.debug("contenttype : " + contenttype);
			logger.debug("contentlength : " + contentlength);
			logger.debug("contentdispos : " + contentdispos);
			logger.debug("supportranges : " + supportranges);
			logger.debug("file : " + m_filename + "(" + m_fileext + ")");

			return m_fileext;
			
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
	}

	/**
	 * Downloads to filedst with no marks and the instance credential. The longer overloads allow
	 * marks and a different credential.
	 */
	public ResultFile download_get(String url, Map<String, Object> para, String filedst) throws ZuvException {
		return download_get(url, para, filedst, null, authval);
	}

	public ResultFile download_get(String url, Map<String, Object> para, String filedst, byte[] marks) throws ZuvException {
		return download_get(url, para, filedst, marks, authval);
	}
	
	/**
	 * Writes the reply to filedst through file(filedst, marks) and always follows redirects. The
	 * auth argument replaces authval for this call. The result carries the status and the file
	 * from contentAsFile(), and the status is not checked, so a non-2xx reply still returns a
	 * ResultFile.
	 */
	public ResultFile download_get(String url, Map<String, Object> para, String filedst, byte[] marks, String auth) throws ZuvException {
		ResultFile result = new ResultFile();
		try {
			IHttpConnFile connect = HttpConnFile.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (auth != null)
				connect = connect.header(this.authkey, auth);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			IHttpConnFile.Response response = connect
					.file(filedst, marks)
					.followRedirects(true)
					.debug(debug)
					.timeout(this.timeout)
					.validateTLSCertificates(this.validssl)
					.get();
			if (response == null)
				throw new ZuvException("网络请求失败,请稍后重试.", 258);
			
			int status = response.statusCode();
			logger.debug("status : " + status);
			result.status(status);
			result.file(response.contentAsFile());
			return result;
			
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
	}

	/**
	 * Listener variant that uses no marks and the instance credential.
	 */
	public ResultFile download_get(String url, Map<String, Object> para, String filedst, HttpFileListener listener) throws ZuvException {
		return download_get(url, para, filedst, null, authval, listener);
	}

	public ResultFile download_get(String url, Map<String, Object> para, String filedst, byte[] marks, HttpFileListener listener) throws ZuvException {
		return download_get(url, para, filedst, marks, authval, listener);
	}
	
	/**
	 * Same flow as the five-argument download_get, with the listener passed to the connection
	 * before get(). A null response or an IOException both end in code 258.
	 */
	public ResultFile download_get(String url, Map<String, Object> para, String filedst, byte[] marks, String auth, HttpFileListener listener) throws ZuvException {
		ResultFile result = new ResultFile();
		try {
			IHttpConnFile connect = HttpConnFile.connect(url);
			if (para != null && !para.isEmpty())
				connect = connect.data(para);
			if (auth != null)
				connect = connect.header(this.authkey, auth);
			if (header != null && header.size() > 0)
				for (Map.Entry<String, String> entry : header.entrySet())
					connect = connect.header(entry.getKey(), entry.getValue());
			IHttpConnFile.Response response = connect
					.file(filedst, marks)
					.followRedirects(true)
					.debug(debug)
					.timeout(this.timeout)
					.validateTLSCertificates(this.validssl)
					.listener(listener)
					.get();
			if (response == null) {
				throw new ZuvException("网络请求失败,请稍后重试.", 258);
			}
			
			int status = response.statusCode();
			logger.debug("status : " + status);
			result.status(status);
			result.file(response.contentAsFile());
			return result;
			
		} catch (IOException e) {
			logger.error("Read Error : " + e.getMessage());
			throw new ZuvException("网络请求失败,请稍后重试.", 258, e);
		}
	}
	
}
