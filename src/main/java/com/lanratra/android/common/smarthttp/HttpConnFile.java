/*
 * Downloads a reply body into a local file, either in one request or as parallel ranges. execute
 * goes through HttpConn.send and head, and Response.execute then streams the body into the file
 * while reporting length and progress. mexecute first sends a HEAD probe on a copy of the request
 * to learn the length and whether ranges are supported. It then runs each unfinished range as its
 * own HttpConnFile, with a copied Request, on a thread pool. The workers share only marks and the
 * maps file, which are updated under a lock on marks.
 */
package com.lanratra.android.common.smarthttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * IHttpConnFile over java.net.HttpURLConnection: a 2xx body is written into the request's file,
 * at range_start when the reply is 206 Partial Content. mexecute() splits the download into
 * ranges fetched on up to pool threads; marks holds one byte per part (1 when done) and is
 * kept in mapsfile() until every part is done, so an interrupted download resumes.
 */
public class HttpConnFile implements IHttpConnFile {

	/**
	 * This is the request every setter writes into. request(val) replaces it, and mexecute casts
	 * it to this class's Request.
	 */
	private IHttpConnFile.Request req = new Request();
	private IHttpConnFile.Response res;

	public static IHttpConnFile connect(String url) {
		return new HttpConnFile().url(url);
	}

	public IHttpConnFile ranges(long range_start, long range_end) {
		req.ranges(range_start, range_end);
		return this;
	}

	public IHttpConnFile url(URL url) {
		req.url(url);
		return this;
	}

	public IHttpConnFile url(String url) {
		req.url(HttpConn.toURL(url));
		return this;
	}

	/**
	 * Sets up one connection with no split: pool 1 and splits false.
	 */
	public IHttpConnFile file(String workfile) {
		req.file(workfile);
		return this;
	}

	/**
	 * Turns splitting on, so mexecute cuts the download into pool parts.
	 */
	public IHttpConnFile file(String workfile, int pool) {
		req.file(workfile, pool);
		return this;
	}

	public IHttpConnFile file(String workfile, int pool, boolean splits) {
		req.file(workfile, pool, splits);
		return this;
	}

	/**
	 * With marks given, mexecute makes one part per byte and skips the parts already marked 1;
	 * pool keeps its earlier value.
	 */
	public IHttpConnFile file(String workfile, byte[] marks) {
		req.file(workfile, marks);
		return this;
	}

	public IHttpConnFile method(Method method) {
		req.method(method);
		return this;
	}

	public IHttpConnFile header(String name, String value) {
		req.header(name, value);
		return this;
	}

	public IHttpConnFile cookie(String name, String value) {
		req.cookie(name, value);
		return this;
	}

	public IHttpConnFile referer(String referer) {
		return header("Referer", referer);
	}

	public IHttpConnFile userAgent(String userAgent) {
		return header("User-Agent", userAgent);
	}

	public IHttpConnFile timeout(int millis) {
		req.timeout(millis);
		return this;
	}

	public IHttpConnFile maxBodySize(int bytes) {
		req.maxBodySize(bytes);
		return this;
	}

	public IHttpConnFile followRedirects(boolean followRedirects) {
		req.followRedirects(followRedirects);
		return this;
	}

	public IHttpConnFile ignoreHttpErrors(boolean ignoreHttpErrors) {
		req.ignoreHttpErrors(ignoreHttpErrors);
		return this;
	}

	public IHttpConnFile ignoreContentType(boolean ignoreContentType) {
		req.ignoreContentType(ignoreContentType);
		return this;
	}

	public IHttpConnFile validateTLSCertificates(boolean value) {
		req.validateTLSCertificates(value);
		return this;
	}

	/**
	 * Adds a raw body with a null key; only the last raw body added is sent.
	 */
	public IHttpConnFile data(String body) {
		req.data(new HttpConn.KeyVal(null, body, true));
		return this;
	}

	public IHttpConnFile data(Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet())
			data(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		return this;
	}

	public IHttpConnFile data(Collection<IHttpConnFile.KeyVal> data) {
		for (IHttpConnFile.KeyVal keyval : data)
			req.data(keyval);
		return this;
	}

	public IHttpConnFile data(String... keyvals) {
		for (int i = 0; i < keyvals.length; i += 2)
			data(keyvals[i], i + 1 < keyvals.length ? keyvals[i + 1] : null);
		return this;
	}

	public IHttpConnFile data(String key, String value) {
		req.data(new HttpConn.KeyVal(key, value, false));
		return this;
	}

	public IHttpConnFile postDataCharset(String charset) {
		req.postDataCharset(charset);
		return this;
	}

	public IHttpConnFile cookies(Map<String, String> cookies) {
		for (Map.Entry<String, String> entry : cookies.entrySet())
			req.cookie(entry.getKey(), entry.getValue());
		return this;
	}

	public IHttpConnFile request(IHttpConnFile.Request val) {
		req = val;
		return this;
	}

	public IHttpConnFile.Request request() {
		return req;
	}

	public IHttpConnFile response(IHttpConnFile.Response val) {
		res = val;
		return this;
	}

	public IHttpConnFile.Response response() {
		return res;
	}

	public IHttpConnFile listener(HttpFileListener listener) {
		req.listener(listener);
		return this;
	}

	public IHttpConnFile debug(boolean debug) {
		req.debug(debug);
		return this;
	}

	/**
	 * Unlike HttpConn, there is no onBegin or onFinish here. The listener only hears onError with
	 * the exception, which is then rethrown.
	 */
	public IHttpConnFile.Response execute() throws IOException {
		try {
			res = Response.execute(req);
		} catch (IOException e) {
			if (req.listener() != null)
				req.listener().onError(req.urlstr(), e);
			throw e;
		}
		return res;
	}

	public IHttpConnFile.Response mexecute() throws IOException {
		final Request whole = (Request) req;
		// The probe runs on a copy of the request, so head() does not change the method of whole.
		IHttpConnFile.Response probe = new HttpConnFile().request(new Request(whole)).head();
		// The length is -1 when there is no Content-Length, which sends the download down the
		// single-request path.
		long length = probe.contentLength();
		// The marks length takes precedence, then pool when splitting, and otherwise 1; file(f, 4)
		// gives 4 parts.
		int parts = whole.marks != null ? whole.marks.length : whole.splits ? whole.pool : 1;
		// Unless there are several parts, a known length and Accept-Ranges: bytes, the whole
		// request runs once through execute with its own method.
		if (parts <= 1 || length <= 0 || !probe.supportRanges())
			return execute();
		final File maps = new File(whole.mapsfile());
		final byte[] marks = whole.marks != null ? whole.marks : new byte[parts];
		// A saved map is reused only when no marks were passed and its size equals the part count;
		// otherwise every part starts unmarked.
		if (whole.marks == null && maps.length() == parts) {
			FileInputStream in = new FileInputStream(maps);
			in.read(marks);
			in.close();
		}
		RandomAccessFile raf = new RandomAccessFile(whole.file, "rw");
		// Sizing the file up front lets each part write at its own offset. setLength keeps bytes
		// already written, so a resumed download keeps its finished ranges.
		raf.setLength(length);
		raf.close();
		if (whole.listener != null)
			whole.listener.onLength(whole.urlstr(), length);
		// The part size rounds up: length 10 in 4 parts gives size 3 and the ranges 0-2, 3-5, 6-8
		// and 9-9.
		long size = (length + parts - 1) / parts;
		// There is at least one thread, so with marks given and pool 0 the parts still run, one at
		// a time.
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, whole.pool));
		List<Future<Long>> futures = new ArrayList<Future<Long>>();
		for (int i = 0; i < parts; i++) {
			if (marks[i] == 1)
				continue;
			final int procid = i;
			final Request part = new Request(whole);
			// Range ends are inclusive, and the last range is clipped to length - 1.
			part.ranges(i * size, Math.min(length, (i + 1) * size) - 1);
			part.threadnum = parts;
			part.procid = i;
			// Parts report nothing themselves; progress reaches the listener only as whole parts
			// finish.
			part.listener = null;
			futures.add(pool.submit(new java.util.concurrent.Callable<Long>() {
				public Long call() throws IOException {
					IHttpConnFile.Response res = new HttpConnFile().request(part).get();
					// Any status other than 206 fails the part and leaves it unmarked for the next
					// run.
					if (res.statusCode() != HttpState.SC_PARTIAL)
						throw new IOException("Range not served: " + res.statusCode());
					// The lock on marks covers both the mark and the rewrite of the whole map, so
					// the file always holds every part finished so far.
					synchronized (marks) {
						marks[procid] = 1;
						FileOutputStream out = new FileOutputStream(maps);
						out.write(marks);
						out.close();
					}
					// Returns the part's byte count, taken from its inclusive range.
					return part.range_end - part.range_start + 1;
				}
			}));
		}
		long loaded = 0;
		IOException error = null;
		// Futures are awaited in submit order, so loaded grows by whole parts. It counts only the
		// parts run this time, not those skipped as already marked.
		for (Future<Long> future : futures) {
			try {
				loaded += future.get();
				if (whole.listener != null)
					whole.listener.onProgess(whole.urlstr(), loaded);
			} catch (InterruptedException e) {
				// An error is stored and the loop goes on, so every part has finished or failed
				// before the throw; the last error seen is the one thrown.
				error = new IOException(e);
			} catch (ExecutionException e) {
				error = e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
			}
		}
		pool.shutdown();
		if (error != null) {
			if (whole.listener != null)
				whole.listener.onError(whole.urlstr(), error);
			throw error;
		}
		// The map is removed only after every part has succeeded; on an error it stays for the
		// next run.
		maps.delete();
		// The result reuses the probe's status and headers, set to the method of whole and to the
		// downloaded file.
		Response done = (Response) probe;
		done.method = whole.method;
		done.file = new File(whole.file);
		res = done;
		return res;
	}

	public IHttpConnFile.Response get() throws IOException {
		req.method(Method.GET);
		return execute();
	}

	public IHttpConnFile.Response post() throws IOException {
		req.method(Method.POST);
		return execute();
	}

	public IHttpConnFile.Response put() throws IOException {
		req.method(Method.PUT);
		return execute();
	}

	public IHttpConnFile.Response head() throws IOException {
		req.method(Method.HEAD);
		return execute();
	}

	public static class Request extends HttpConn.BaseRequest<IHttpConnFile.Request, Method, IHttpConnFile.KeyVal, HttpFileListener>
			implements IHttpConnFile.Request {
		private String file;
		/**
		 * Defaults of pool 1 and threadnum 1 keep a plain request to a single part.
		 */
		private int pool = 1;
		private boolean splits;
		private byte[] marks;
		/**
		 * threadnum and procid are set only by mexecute on part copies, and the copy constructor
		 * does not carry them over.
		 */
		private int threadnum = 1;
		private int procid;

		public Request() {
			method = Method.GET;
		}

		/**
		 * A copy of every setting, for one part of a split transfer.
		 */
		Request(Request o) {
			url = o.url;
			method = o.method;
			headers.putAll(o.headers);
			cookies.putAll(o.cookies);
			// The lists and maps are copied, but the field objects in data are shared with the
			// original.
			data.addAll(o.data);
			range_start = o.range_start;
			range_end = o.range_end;
			file = o.file;
			pool = o.pool;
			splits = o.splits;
			// marks refers to the same array, not a copy, so the parts and the whole share one set
			// of marks.
			marks = o.marks;
			timeout = o.timeout;
			maxBodySize = o.maxBodySize;
			followRedirects = o.followRedirects;
			ignoreHttpErrors = o.ignoreHttpErrors;
			ignoreContentType = o.ignoreContentType;
			validateTLSCertificates = o.validateTLSCertificates;
			debug = o.debug;
			postDataCharset = o.postDataCharset;
			listener = o.listener;
		}

		public IHttpConnFile.Request file(String workfile) {
			return file(workfile, 1, false);
		}

		public IHttpConnFile.Request file(String workfile, int pool) {
			// Giving a pool also turns splitting on.
			return file(workfile, pool, true);
		}

		public IHttpConnFile.Request file(String workfile, int pool, boolean splits) {
			this.file = workfile;
			this.pool = pool;
			this.splits = splits;
			return this;
		}

		public IHttpConnFile.Request file(String workfile, byte[] marks) {
			this.file = workfile;
			this.marks = marks;
			return this;
		}

		public String file() {
			return file;
		}

		public String workfile() {
			return file;
		}

		public String mapsfile() {
			// The map file sits beside the download: a.zip gives a.zip.map, and no file gives
			// null.
			return file == null ? null : file + ".map";
		}

		public byte[] marks() {
			return marks;
		}

		public boolean mapping() {
			// True when mexecute would split the download, either because marks were given or
			// because splits is set.
			return marks != null || splits;
		}

		public int threadnum() {
			return threadnum;
		}

		public int procid() {
			return procid;
		}
	}

	public static class Response extends HttpConn.Base<IHttpConnFile.Response, Method> implements IHttpConnFile.Response {
		private File file;

		static Response execute(IHttpConnFile.Request req) throws IOException {
			Method method = req.method();
			List<HttpConn.KeyVal> data = new ArrayList<HttpConn.KeyVal>();
			for (IHttpConnFile.KeyVal keyval : req.data())
				data.add(new HttpConn.KeyVal(keyval.key(), keyval.value(), keyval.isRaw()));
			// The method name is sent as it is, without the PATCH rewrite that HttpConn applies.
			HttpURLConnection conn = HttpConn.send(req.url(), method.name(), method.hasReqBody(), req.headers(), req.cookies(), data,
					req.postDataCharset(), req.range_start(), req.range_end(), req.timeout(), req.followRedirects(),
					req.validateTLSCertificates(), req.debug());
			try {
				Response res = new Response();
				res.method = method;
				HttpConn.head(conn, res, req.ignoreHttpErrors(), req.ignoreContentType(), req.debug());
				// Without a file, or for a method with no response body, only status and headers
				// come back and contentAsFile is null.
				if (req.file() == null || !method.hasResBody())
					return res;
				res.file = new File(req.file());
				// A status outside 2xx names the file but leaves its contents untouched.
				if (res.statusCode < 200 || res.statusCode >= 300)
					return res;
				HttpFileListener listener = req.listener();
				if (listener != null)
					listener.onLength(req.urlstr(), res.contentLength());
				RandomAccessFile out = new RandomAccessFile(res.file, "rw");
				// A 206 reply writes in place from range_start, so ranges(300, 599) fills offsets
				// 300 to 599 and leaves the other parts alone. Any other 2xx reply truncates the
				// file and writes from 0.
				if (res.statusCode == HttpState.SC_PARTIAL)
					out.seek(Math.max(0, req.range_start()));
				else
					out.setLength(0);
				InputStream in = conn.getInputStream();
				// A maxBodySize of 0 or less means no cap, and loaded counts only this request's
				// bytes.
				long max = req.maxBodySize() > 0 ? req.maxBodySize() : Long.MAX_VALUE;
				long loaded = 0;
				byte[] buf = new byte[8192];
				int n;
				while (loaded < max && (n = in.read(buf, 0, (int) Math.min(buf.length, max - loaded))) != -1) {
					out.write(buf, 0, n);
					loaded += n;
					if (listener != null)
						listener.onProgess(req.urlstr(), loaded);
				}
				in.close();
				out.close();
				return res;
			} finally {
				conn.disconnect();
			}
		}

		public File contentAsFile() {
			return file;
		}
	}
}
