/*
 * Describes a fluent HTTP client in which every setter on the connection returns the connection
 * itself. A caller chains the URL, headers, body data and options, then ends with execute or a
 * named method call that yields a Response. Settings gather in a Request object and results in a
 * Response object, and request() and response() read or replace both. ProviderCallerBatch drives
 * it as connect(url), then data and header calls, then put or post. A listener receives begin,
 * finish and error events per URL.
 */
package com.lanratra.android.common.smarthttp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

public interface IHttpConn {

    /**
     * Per-method flags for whether a request body is sent and a response body is expected. HEAD is
     * the only one with neither, and POST, PUT and PATCH are the only ones that send a body.
     */
    enum Method {
        GET(false, true), POST(true, true), PUT(true, true), PATCH(true, true), DELETE(false, true), HEAD(false, false);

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
     * One form field: a key with either a text value or an input stream, plus an offset and length
     * that select part of a stream. hasInputStream tells which form the field holds.
     */
    interface KeyVal {
        KeyVal key(String key);

        String key();

        KeyVal value(String value);

        String value();

        KeyVal inputStream(InputStream inputStream);

        KeyVal inputStream(InputStream inputStream, long offset, int length);

        InputStream inputStream();

        boolean isRaw();

        long offset();

        int length();

        boolean hasInputStream();
    }

    /**
     * Generic over the concrete type, so setters on Request return Request and setters on Response
     * return Response, which keeps chains typed.
     */
    interface Base<T> {

        URL url();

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
     * Read side of a call: status, headers, cookies, range support, and the body as raw bytes or
     * as text together with the charset it reports.
     */
    interface Response extends Base<Response> {

        boolean supportRanges();

        String acceptRanges();

        long contentLength();

        String contentRange();

        String contentType();

        String contentDisposition();

        byte[] contentAsBytes();

        String content();

        int statusCode();

        String statusMessage();

        String charset();

    }

    /**
     * Per-call settings collected by the connection's setters: range bounds, a timeout in
     * milliseconds and a body size cap in bytes. It also holds the redirect, error, TLS and
     * content-type switches, form data, charset, listener and debug flag.
     */
    interface Request extends Base<Request> {

        long range_start();

        long range_end();

        Request ranges(long range_start, long range_end);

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

        Request listener(HttpConnListener listener);

        HttpConnListener listener();

        Request debug(boolean debug);

        boolean debug();

        boolean ignoreContentType();

        Request ignoreContentType(boolean ignoreContentType);

    }

    /**
     * Sets the start and end bounds kept on the Request; on the Response side, supportRanges and
     * contentRange report range handling.
     */
    IHttpConn ranges(long range_start, long range_end);

    IHttpConn url(URL url);

    IHttpConn url(String url);

    IHttpConn method(Method method);

    IHttpConn header(String name, String value);

    IHttpConn cookie(String name, String value);

    IHttpConn referer(String referer);

    IHttpConn userAgent(String userAgent);

    IHttpConn timeout(int millis);

    IHttpConn maxBodySize(int bytes);

    IHttpConn followRedirects(boolean followRedirects);

    IHttpConn ignoreHttpErrors(boolean ignoreHttpErrors);

    IHttpConn ignoreContentType(boolean ignoreContentType);

    IHttpConn validateTLSCertificates(boolean value);

    /**
     * The data overloads take a raw body string, a parameter map, ready-made KeyVal items, varargs
     * strings, one key/value pair or a named stream part. ProviderCallerBatch sends the file with
     * the stream form and extra fields with the map form.
     */
    IHttpConn data(String body);

    IHttpConn data(Map<String, Object> params);

    IHttpConn data(Collection<KeyVal> data);

    IHttpConn data(String... keyvals);

    IHttpConn data(String key, String value);

    IHttpConn data(String key, String filename, InputStream inputStream);

    /**
     * Stream part limited to length bytes starting at offset.
     */
    IHttpConn data(String key, String filename, InputStream inputStream, long offset, int length);

    IHttpConn postDataCharset(String charset);

    IHttpConn cookies(Map<String, String> cookies);

    IHttpConn request(Request val);

    Request request();

    IHttpConn response(Response val);

    Response response();

    IHttpConn listener(HttpConnListener listener);

    IHttpConn debug(boolean debug);

    /**
     * Runs the configured request and may throw IOException; the named methods below run it as
     * that HTTP method.
     */
    Response execute() throws IOException;

    Response get() throws IOException;

    Response post() throws IOException;

    Response patch() throws IOException;

    Response delete() throws IOException;

    Response put() throws IOException;

    Response head() throws IOException;

}
