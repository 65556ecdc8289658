/*
 * Every asynchronous entry point ends in call, getheader or file, which queue a task on one static
 * thread pool. The task blocks on a ProviderCaller, then hands its outcome to success, failure or
 * fileDone. Those post the listener call to a main-looper Handler, so callbacks always run on the
 * UI thread. The pool and the reply cache are static and shared by every SmartClient instance.
 * call chooses the verb from the method string and keeps replies as Gson JSON text. getc, postc
 * and upload skip the pool and block the thread that calls them.
 */
package com.lanratra.android.common.smarthttp;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.google.gson.Gson;
import com.lanratra.android.common.ZuvException;
import com.lanratra.android.common.application.MainerApplication;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.response.upload.ResultUpload;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The screens' API client, built on ProviderCaller: get/post/put/delete run on a worker thread and
 * call back on the main thread. params go in the query of a GET or DELETE and as a JSON body of
 * a POST or PUT. The application's token is sent in the Authorization header unless a call passes
 * its own (null sends none). A reply with HTTP 200 and result 0 goes to onSuccess(result, bean);
 * any other reply to onFailure(result, description), or onFailure(HTTP status, ...) when result
 * is 0; a failed request to onFailure(error code, message). Successful replies are kept by method,
 * URL and params; a call with usecache answers from them when it can.
 */
public class SmartClient {

	private static final Logger logger = LoggerFactory.getLogger(SmartClient.class.getSimpleName());

	/**
	 * Unbounded: it starts a thread whenever none is idle and reuses idle ones, so simultaneous
	 * requests never queue behind each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Holds at most 64 replies, because LruCache counts each entry as 1 unless sizeOf is
	 * overridden, and the least recently used key is evicted first. Values are JSON text rather
	 * than objects, so every hit deserializes a fresh result.
	 */
	private static final LruCache<String, String> cache = new LruCache<String, String>(64);

	private final MainerApplication application;
	/**
	 * Bound to the main looper rather than the creating thread's looper, so a client built on a
	 * worker still delivers callbacks on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Used only by the cache: toJson when a reply is stored, fromJson on a hit.
	 */
	private final Gson gson = new Gson();

	public SmartClient(MainerApplication application) {
		this.application = application;
	}

	public <T extends Result> void get(String url, SmartCallback<T> callback, Class<T> clazz) {
		get(url, null, callback, clazz, false);
	}

	public <T extends Result> void get(String url, SmartCallback<T> callback, Class<T> clazz, boolean usecache) {
		get(url, null, callback, clazz, usecache);
	}

	public <T extends Result> void get(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz) {
		get(url, params, callback, clazz, false);
	}

	public <T extends Result> void get(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz, boolean usecache) {
		// Uses the caller the application supplies; only the overloads that take a token build
		// their own ProviderCaller.
		call(HttpState.METHOD_GET, url, params, callback, clazz, application.<T>getCaller(), usecache);
	}

	/**
	 * A new caller per request carries this token and debug flag.
	 */
	public <T extends Result> void get(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz, String token, boolean usecache, boolean debug) {
		call(HttpState.METHOD_GET, url, params, callback, clazz, new ProviderCaller<T>(token, debug), usecache);
	}

	public <T extends Result> void post(String url, SmartCallback<T> callback, Class<T> clazz) {
		post(url, null, callback, clazz);
	}

	public <T extends Result> void post(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz) {
		// usecache is false, so the cache is never read here, though call still stores a
		// successful reply.
		call(HttpState.METHOD_POST, url, params, callback, clazz, application.<T>getCaller(), false);
	}

	/**
	 * Fetches the application's token itself so that usecache and debug can be set, then goes
	 * through a fresh ProviderCaller like the token overload.
	 */
	public <T extends Result> void post(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz, boolean usecache, boolean debug) {
		post(url, params, callback, clazz, application.getToken(), usecache, debug);
	}

	public <T extends Result> void post(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz, String token, boolean usecache, boolean debug) {
		call(HttpState.METHOD_POST, url, params, callback, clazz, new ProviderCaller<T>(token, debug), usecache);
	}

	public <T extends Result> void put(String url, SmartParams params, SmartCallback<T> callback, Class<T> clazz) {
		call(HttpState.METHOD_PUT, url, params, callback, clazz, application.<T>getCaller(), false);
	}

	public <T extends Result> void delete(String url, SmartCallback<T> callback, Class<T> clazz) {
		// There are no params, so the cache key ends in the text null.
		call(HttpState.METHOD_DELETE, url, null, callback, clazz, application.<T>getCaller(), false);
	}

	/**
	 * Sends a HEAD without following redirects; the result's description is the Location the
	 * server answers with (null when there is none).
	 */
	public void getheader(final String url, final SmartParams params, final SmartCallback<Result> callback) {
		final ProviderCaller<Result> caller = application.getCaller();
		caller.setRedirect(false);
		executor.execute(new Runnable() {
			public void run() {
				try {
					Map<String, String> headers = caller.head(url, params);
					// A fresh Result with only the description set, so onSuccess receives whatever
					// result code a new Result holds.
					Result result = new Result();
					result.setDescription(headers.get("Location"));
					success(callback, result);
				} catch (ZuvException e) {
					failure(callback, e.getCode(), e.getMessage());
				}
			}
		});
	}

	/**
	 * Downloads url into file with no auth header, reporting length and progress; with usecache an
	 * existing file is handed back without a download.
	 */
	public void file(final String url, final File file, final SmartFileCallback callback, final boolean usecache) {
		executor.execute(new Runnable() {
			public void run() {
				// A file already on disk is reported with no length or progress call, and still
				// through the main-thread handler.
				if (usecache && file.exists()) {
					fileDone(callback, file, null);
					return;
				}
				// Each length and progress report is posted to the main thread on its own. onError
				// only logs, because the outcome is reported below from the returned status or the
				// thrown exception.
				HttpFileListener listener = new HttpFileListener() {
					public void onLength(String url, final long length) {
						handler.post(new Runnable() { public void run() { callback.onLength(length); } });
					}

					public void onProgess(String url, final long loaded) {
						handler.post(new Runnable() { public void run() { callback.onProgress(loaded); } });
					}

					public void onError(String url, Throwable e) {
						logger.error("download error : " + url, e);
					}
				};
				try {
					// The nulls pass no params and no token, so no Authorization header is sent.
					// The file handed to onSuccess is the one result.file() reports, not the
					// argument.
					ResultFile result = application.<ResultFile>getCaller().download_get(url, null, file.getPath(), null, null, listener);
					// Any 2xx status counts as done, for example 206. A 304 or 404 becomes failure
					// text with the status in parentheses.
					if (result.status() >= 200 && result.status() < 300)
						fileDone(callback, result.file(), null);
					else
						fileDone(callback, null, "文件下载失败(" + result.status() + ").");
				} catch (ZuvException e) {
					fileDone(callback, null, e.getMessage());
				}
			}
		});
	}

	/**
	 * Blocking GET for worker threads; null when the request fails.
	 */
	public <T extends Result> T getc(String url, SmartParams params, Class<T> clazz) {
		try {
			// Returns the parsed reply whatever its result code; only a thrown ZuvException
			// becomes null, so callers check isSuccess themselves.
			return application.<T>getCaller().get(url, params, clazz);
		} catch (ZuvException e) {
			logger.error("getc : " + e.getCode() + "," + e.getMessage());
			return null;
		}
	}

	/**
	 * Blocking POST of params as JSON; a failed request comes back as a Result carrying its
	 * error code and message.
	 */
	public Result postc(String url, SmartParams params) {
		try {
			// Never reads or fills the cache, and does no success check on the reply.
			return application.<Result>getCaller().post_json(url, params, Result.class);
		} catch (ZuvException e) {
			Result result = new Result();
			result.setResult(e.getCode());
			result.setDescription(e.getMessage());
			return result;
		}
	}

	/**
	 * Blocking multipart upload of file (part "file1") with the given token; the server's file
	 * name, or null when the upload fails.
	 */
	public String upload(String url, File file, String token) {
		try {
			// Uses a token-only ProviderCaller. A reply counts only when isSuccess holds and data
			// is present; otherwise its result and description are logged and null is returned.
			ResultUpload result = new ProviderCaller<ResultUpload>(token).upload_post(url, null, file, ResultUpload.class);
			if (result.isSuccess() && result.getData() != null)
				return result.getData().filename;
			logger.error("upload : " + result.getResult() + "," + result.getDescription());
		} catch (ZuvException e) {
			logger.error("upload : " + e.getCode() + "," + e.getMessage());
		}
		return null;
	}

	public void clearImageDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	private <T extends Result> void call(final String method, final String url, final SmartParams params, final SmartCallback<T> callback,
			final Class<T> clazz, final ProviderCaller<T> caller, final boolean usecache) {
		// The key is the method, URL and params.toString() joined by spaces. SmartParams prints in
		// put order, for example {page=1, size=10}, so the same values put in another order make a
		// different key. Null params print as null.
		final String key = method + " " + url + " " + params;
		executor.execute(new Runnable() {
			public void run() {
				try {
					// A hit skips the network; every other case, including usecache false, sends
					// the request.
					String cached = usecache ? cache.get(key) : null;
					T result;
					// Any method other than GET, POST or PUT falls through to delete.
					if (cached != null)
						result = gson.fromJson(cached, clazz);
					else if (HttpState.METHOD_GET.equals(method))
						result = caller.get(url, params, clazz);
					else if (HttpState.METHOD_POST.equals(method))
						result = caller.post_json(url, params, clazz);
					else if (HttpState.METHOD_PUT.equals(method))
						result = caller.put_json(url, params, clazz);
					else
						result = caller.delete(url, params, clazz);
					// Both checks must pass. The reply is stored whatever usecache was, so a plain
					// call fills the cache for a later cached one. A cache hit is put back, which
					// marks it recently used.
					if (result.isHttpSuccess() && result.isSuccess()) {
						cache.put(key, gson.toJson(result));
						success(callback, result);
					} else {
						// The code is the reply's result when nonzero, else the HTTP status: HTTP
						// 500 with result 0 gives 500, and HTTP 200 with result 7 gives 7. A null
						// description becomes the fixed fallback text.
						failure(callback, result.getResult() != 0 ? result.getResult() : result.status(),
								result.getDescription() != null ? result.getDescription() : "网络请求失败,请稍后重试.");
					}
				} catch (ZuvException e) {
					// Request errors carry the exception's own code and message.
					failure(callback, e.getCode(), e.getMessage());
				}
			}
		});
	}

	/**
	 * The first argument to onSuccess is the reply's result code, which is 0 for every reply that
	 * comes from call.
	 */
	private <T extends Result> void success(final SmartCallback<T> callback, final T result) {
		handler.post(new Runnable() {
			public void run() {
				callback.onSuccess(result.getResult(), result);
			}
		});
	}

	private void failure(final SmartCallback<?> callback, final int status, final String message) {
		// Logged on the worker thread before the callback is posted.
		logger.error("failure : " + status + "," + message);
		handler.post(new Runnable() {
			public void run() {
				callback.onFailure(status, message);
			}
		});
	}

	/**
	 * A null message is what selects onSuccess, so a failure must carry non-null text to reach
	 * onFailure. file is null on every failure.
	 */
	private void fileDone(final SmartFileCallback callback, final File file, final String message) {
		handler.post(new Runnable() {
			public void run() {
				if (message == null)
					callback.onSuccess(file);
				else
					callback.onFailure(message);
			}
		});
	}
}
