/*
 * Uploads local files to a URL and turns each JSON reply into a result object. Each call builds a
 * fresh connection through HttpConn with the file as a stream part named "file1", any extra form
 * fields, the auth header and custom headers. It then sets Accept and Content-Type from the chosen
 * format and sends with PUT or POST. parse turns the reply into T with Gson and sets its HTTP
 * status, then the upload method copies the source File onto it. The array overloads run the
 * single-file calls on a pool of ten threads and collect results as they finish, all reading the
 * same settings fields.
 */
package com.lanratra.android.common.smarthttp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanratra.android.common.IERRCode;
import com.lanratra.android.common.ZuvException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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

public class ProviderCallerBatch<T extends IResultBatch> implements IERRCode {

    public final static String ACCEPT_JSON = "application/json";

    public final static String ACCEPT_XML = "application/xml";

    /**
     * Logger named by the simple class name rather than the full name.
     */
    private static final Logger logger = LoggerFactory.getLogger(ProviderCallerBatch.class.getSimpleName());

    private Gson parser;

    /**
     * Extra headers sent on every call; the caller's map is kept by reference, so later changes to
     * it show up in later requests.
     */
    private Map<String, String> header;

    /**
     * Header name and value for authentication; no auth header is sent while authval is null.
     */
    private String authkey;
    private String authval;

    private String format;

    /**
     * Timeout in milliseconds handed to each connection; init sets 2000.
     */
    private int timeout;
    private boolean redirect;

    private boolean validssl;

    private boolean debug;

    /**
     * Constructors without a debug argument turn debug on.
     */
    public ProviderCallerBatch() {
        init(null, null, true);
    }

    public ProviderCallerBatch(String _token) {
        init(_token, null, true);
    }

    public ProviderCallerBatch(Map<String, String> _header) {
        init(null, _header, true);
    }

    public ProviderCallerBatch(String _token, boolean _debug) {
        init(_token, null, _debug);
    }

    public ProviderCallerBatch(Map<String, String> _header, boolean _debug) {
        init(null, _header, _debug);
    }

    /**
     * Sets defaults: a 2000 ms timeout, redirects followed, TLS certificates validated,
     * Authorization as the auth header name, and JSON format. A null token or header map leaves
     * that field unset, so no auth header or extra headers go out.
     */
    private void init(String _token, Map<String, String> _header, boolean _debug) {
        this.parser = new Gson();

        this.timeout = 2000;
        this.redirect = true;
        this.validssl = true;

        this.authkey = "Authorization";
        if (_token != null) {
            this.authval = _token;
        }
        if (_header != null) {
            this.header = _header;
        }

        this.format = ACCEPT_JSON;

        this.debug = _debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setFormat(String format) {
        // Only "xml" in any letter case selects XML; every other value, null included, falls back
        // to JSON.
        this.format = "xml".equalsIgnoreCase(format) ? ACCEPT_XML : ACCEPT_JSON;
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

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }

    public void setAuthval(String authval) {
        this.authval = authval;
    }

    /**
     * These helpers put the scheme and a space before the credentials: setTokenAuth("abc") sends
     * Authorization: Token abc. setAuthval sends its value unchanged.
     */
    public void setTokenAuth(String token) {
        this.authval = "Token " + token;
    }

    public void setBasicAuth(String credentials) {
        this.authval = "Basic " + credentials;
    }

    public void setDigestAuth(String credentials) {
        this.authval = "Digest " + credentials;
    }

    public void setWsseAuth(String credentials) {
        this.authval = "Wsse " + credentials;
    }

    public void clearAuth() {
        this.authval = null;
    }

    /**
     * A missing reply or empty body raises 258, and any format other than JSON raises 513 after
     * logging the body. A body Gson cannot read raises 513 with the cause attached. On success,
     * the HTTP status is copied onto the result through status(int).
     */
    private T parse(IHttpConn.Response response, Class<T> clazz) throws ZuvException {

        if (response == null || response.content() == null || response.content().isEmpty()) {
            throw new ZuvException("网络请求失败,请稍后重试.", 258);
        }
        int status = response.statusCode();
        String content = response.content();
        logger.debug("status : " + status);
        if (!ACCEPT_JSON.equalsIgnoreCase(this.format)) {
            logger.debug("content : " + content);
            throw new ZuvException("格式错误.", 513);
        }

        try {
            // Gson maps JSON keys onto T's fields, so for CResultBatch the keys result,
            // description and data fill the code, text and payload.
            T result = parser.fromJson(content, clazz);
            result.status(status);
            return result;
        } catch (JsonSyntaxException e) {
            logger.error("Format Error : " + e.getMessage());
            throw new ZuvException("格式错误.", 513, e);
        }

    }

    /**
     * Uploads one file with PUT and returns a new T parsed from the reply, not the object passed
     * in, which only supplies the file. resultbatch must be non-null and its file must exist,
     * otherwise 769 is raised.
     */
    public T upload_put(String url, Map<String, Object> para, T resultbatch, Class<T> clazz) throws ZuvException {

        if (resultbatch == null || !resultbatch.file().exists()) {
            throw new ZuvException("文件不存在.", 769);
        }

        IHttpConn.Response response = null;
        IHttpConn connect = null;

        try {

            File file = resultbatch.file();
            // The file goes out as a stream part named "file1" under the file's own name. Opening
            // it can throw FileNotFoundException, an IOException that becomes 258 below.
            connect = HttpConn.connect(url).data("file1", file.getName(), new FileInputStream(file));

            // Extra form fields are added only when the map has entries.
            if (para != null && !para.isEmpty()) {
                connect = connect.data(para);
            }

            // The auth header is set first, the custom headers next, and Accept and Content-Type
            // last.
            if (this.authval != null) {
                connect = connect.header(this.authkey, this.authval);
            }
            if (this.header != null && this.header.size() > 0) {
                for (Map.Entry<String, String> entry : this.header.entrySet()) {
                    connect = connect.header(entry.getKey(), entry.getValue());
                }
            }

            // Transport settings are read from the fields at send time, so a setter called between
            // uploads affects the next one.
            response = connect.header("Accept", this.format) //
                    .header("Content-Type", this.format + ";charset=utf-8") //
                    .debug(this.debug) //
                    .timeout(this.timeout) //
                    .followRedirects(this.redirect) //
                    .validateTLSCertificates(this.validssl)//
                    .put();

        } catch (IOException ex) {
            // Any IOException while building or sending becomes 258, with the cause kept.
            logger.error("Read Error : " + ex.getMessage());
            throw new ZuvException("网络请求失败,请稍后重试.", 258, ex);
        }

        T result = null;
        result = this.parse(response, clazz);
        // Copies the source file onto the parsed result, so a caller can tell which file a reply
        // belongs to; the batch methods need this because their results come back out of order.
        result.file(resultbatch.file());
        return result;
    }

    /**
     * POST counterpart of upload_put, with the same checks, request building, parsing and error
     * codes.
     */
    public T upload_post(String url, Map<String, Object> para, T resultbatch, Class<T> clazz) throws ZuvException {

        if (resultbatch == null || !resultbatch.file().exists()) {
            throw new ZuvException("文件不存在.", 769);
        }

        IHttpConn.Response response = null;
        IHttpConn connect = null;

        try {

            File file = resultbatch.file();
            connect = HttpConn.connect(url).data("file1", file.getName(), new FileInputStream(file));

            if (para != null && !para.isEmpty()) {
                connect = connect.data(para);
            }

            if (this.authval != null) {
                connect = connect.header(this.authkey, this.authval);
            }
            if (this.header != null && this.header.size() > 0) {
                for (Map.Entry<String, String> entry : this.header.entrySet()) {
                    connect = connect.header(entry.getKey(), entry.getValue());
                }
            }

            response = connect.header("Accept", this.format) //
                    .header("Content-Type", this.format + ";charset=utf-8") //
                    .debug(this.debug) //
                    .timeout(this.timeout) //
                    .followRedirects(this.redirect) //
                    .validateTLSCertificates(this.validssl)//
                    .post();

        } catch (IOException ex) {
            logger.error("Read Error : " + ex.getMessage());
            throw new ZuvException("网络请求失败,请稍后重试.", 258, ex);
        }

        T result = null;
        result = this.parse(response, clazz);
        result.file(resultbatch.file());
        return result;
    }

    /**
     * Uploads several files with PUT in parallel and returns the parsed results in completion
     * order, not array order. A null or empty array raises 16. Each call creates its own pool of
     * ten threads and shuts it down after collecting.
     */
    @SuppressWarnings("unchecked")
    public List<T> upload_put(final String url, final Map<String, Object> para, final T[] results, final Class<T> clazz)
            throws ZuvException {

        if (results == null || results.length == 0) {
            throw new ZuvException("参数错误.", 16);
        }
        ExecutorService executor = Executors.newFixedThreadPool(10);
        CompletionService<T> complete = new ExecutorCompletionService<T>(executor);
        // Counts only the tasks actually submitted, so the take loop below waits for exactly that
        // many futures: 5 entries with 2 missing files give 3 takes.
        int length = results.length;
        for (final T result : results) {
            // missing files are skipped and not waited for
            if (!result.file().exists()) {
                length--;
                continue;
            }
            complete.submit(new Callable<T>() {

                @Override
                public T call() throws Exception {
                    // Resolves to the single-file overload because result is a T, not an array.
                    return upload_put(url, para, result, clazz);
                }
            });
        }

        List<T> list = new ArrayList<T>();
        for (int i = 0; i < length; i++) {
            try {
                Future<T> future = complete.take();
                // A task that threw, such as a ZuvException from the single upload, surfaces here
                // as ExecutionException. It is logged and dropped, so the returned list can be
                // shorter than the number of files submitted.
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
        // The pool belongs to this call only; shutdown lets its threads end.
        executor.shutdown();

        return list;
    }

    /**
     * POST version of the batch upload, with the same ordering, counting, error and pool rules as
     * the PUT version.
     */
    @SuppressWarnings("unchecked")
    public List<T> upload_post(final String url, final Map<String, Object> para, final T[] results, final Class<T> clazz)
            throws ZuvException {

        if (results == null || results.length == 0) {
            throw new ZuvException("参数错误.", 16);
        }
        ExecutorService executor = Executors.newFixedThreadPool(10);
        CompletionService<T> complete = new ExecutorCompletionService<T>(executor);
        int length = results.length;
        for (final T result : results) {
            // missing files are skipped and not waited for
            if (!result.file().exists()) {
                length--;
                continue;
            }
            complete.submit(new Callable<T>() {

                @Override
                public T call() throws Exception {
                    return upload_post(url, para, result, clazz);
                }
            });
        }

        List<T> list = new ArrayList<T>();
        for (int i = 0; i < length; i++) {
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
