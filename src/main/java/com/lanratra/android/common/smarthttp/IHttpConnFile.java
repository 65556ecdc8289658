/*
 * Describes a fluent HTTP client whose reply body comes back as a File through contentAsFile, not
 * as bytes or text. It mirrors IHttpConn: setters return the connection, settings gather in a
 * Request and results come back in a Response. It also takes a work file, optionally with a pool
 * size, a split flag or a marks byte array, and reports progress to an HttpFileListener. There are
 * two run methods, execute and mexecute, plus named calls for GET, POST, PUT and HEAD.
 */
package com.lanratra.android.common.smarthttp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

public interface IHttpConnFile {

    /**
     * Same flags as IHttpConn.Method but without PATCH; HEAD alone has neither a request nor a
     * response body.
     */
    enum Method {
        GET(false, true), POST(true, true), PUT(true, true), DELETE(false, true), HEAD(false, false);

        private final boolean hasReqBody;
        private final boolean hasResBody;

        Method(boolean hasReqBody, boolean hasResBody) {
            this.hasReqBody = hasReqBody;
            this.hasResBody = hasResBody;
        }

        public final boolean hasReqBody() {
            return hasReqBody;
        }

        public final boolean hasResBody() {
            return hasResBody;
        }
    }

    /**
     * Text-only form field: unlike IHttpConn.KeyVal it carries no stream, so data cannot attach
     * file contents here.
     */
    interface KeyVal {
        KeyVal key(String key);

        String key();

        KeyVal value(String value);

        String value();

        boolean isRaw();
    }

    interface Base<T> {

        URL url();

        /**
         * String form of the URL, alongside url().
         */
        String urlstr();

        T url(URL url);

        Method method();

        T method(Method method);

        T header(String name, String value);

        String header(String name);

        boolean hasHeader(String name);

        boolean hasHeaderWithValue(String name, String value);

        T removeHeader(String name);

        Map<String, String> headers();

        T cookie(String name, String value);

        String cookie(String name);

        boolean hasCookie(String name);

        T removeCookie(String name);

        Map<String, String> cookies();

    }

    /**
     * Like IHttpConn.Response, except the body is available only as a File, with no bytes or
     * string accessor.
     */
    interface Response extends Base<Response> {

        boolean supportRanges();

        String acceptRanges();

        long contentLength();

        String contentRange();

        String contentType();

        String contentDisposition();

        File contentAsFile();

        int statusCode();

        String statusMessage();

        String charset();

    }

    /**
     * Adds file, workfile, mapsfile, marks, mapping, threadnum and procid to the usual settings of
     * range bounds, a timeout in milliseconds, size cap, switches, form data and listener.
     */
    interface Request extends Base<Request> {

        long range_start();

        long range_end();

        Request ranges(long range_start, long range_end);

        /**
         * The file overloads take the work file alone, with a pool size, with a pool size and
         * split flag, or with a marks byte array instead.
         */
        Request file(String workfile);

        Request file(String workfile, int pool);

        Request file(String workfile, int pool, boolean splits);

        Request file(String workfile, byte[] marks);

        String file();

        String workfile();

        String mapsfile();

        byte[] marks();

        boolean mapping();

        int threadnum();

        int procid();

        int timeout();

        Request timeout(int millis);

        int maxBodySize();

        Request maxBodySize(int bytes);

        boolean followRedirects();

        Request followRedirects(boolean followRedirects);

        boolean ignoreHttpErrors();

        Request ignoreHttpErrors(boolean ignoreHttpErrors);

        void validateTLSCertificates(boolean value);

        boolean validateTLSCertificates();

        Request data(KeyVal keyval);

        Collection<KeyVal> data();

        Request postDataCharset(String charset);

        String postDataCharset();

        /**
         * Takes an HttpFileListener, which gets length, progress and Throwable errors rather than
         * the begin/finish events of HttpConnListener.
         */
        Request listener(HttpFileListener listener);

        HttpFileListener listener();

        Request debug(boolean debug);

        boolean debug();

        boolean ignoreContentType();

        Request ignoreContentType(boolean ignoreContentType);

    }

    IHttpConnFile ranges(long range_start, long range_end);

    IHttpConnFile url(URL url);

    IHttpConnFile url(String url);

    /**
     * Connection-level counterparts of Request.file, each returning the connection for chaining.
     */
    IHttpConnFile file(String workfile);

    IHttpConnFile file(String workfile, int pool);

    IHttpConnFile file(String workfile, int pool, boolean splits);

    IHttpConnFile file(String workfile, byte[] marks);

    IHttpConnFile method(Method method);

    IHttpConnFile header(String name, String value);

    IHttpConnFile cookie(String name, String value);

    IHttpConnFile referer(String referer);

    IHttpConnFile userAgent(String userAgent);

    IHttpConnFile timeout(int millis);

    IHttpConnFile maxBodySize(int bytes);

    IHttpConnFile followRedirects(boolean followRedirects);

    IHttpConnFile ignoreHttpErrors(boolean ignoreHttpErrors);

    IHttpConnFile ignoreContentType(boolean ignoreContentType);

    IHttpConnFile validateTLSCertificates(boolean value);

    IHttpConnFile data(String body);

    IHttpConnFile data(Map<String, Object> params);

    IHttpConnFile data(Collection<KeyVal> data);

    IHttpConnFile data(String... keyvals);

    IHttpConnFile data(String key, String value);

    IHttpConnFile postDataCharset(String charset);

    IHttpConnFile cookies(Map<String, String> cookies);

    IHttpConnFile request(Request val);

    Request request();

    IHttpConnFile response(Response val);

    Response response();

    IHttpConnFile listener(HttpFileListener listener);

    IHttpConnFile debug(boolean debug);

    Response execute() throws IOException;

    /**
     * Second run method beside execute; both return a Response and may throw IOException.
     */
    Response mexecute() throws IOException;

    Response get() throws IOException;

    Response post() throws IOException;

    Response put() throws IOException;

    Response head() throws IOException;

}
