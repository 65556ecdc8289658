/*
 * Shared constants for the HTTP layer: timeouts, authentication scheme names, URL schemes, method
 * names, parse-mode and result-type codes, and the status codes the client compares against.
 */
package com.lanratra.android.common.smarthttp;

public interface HttpState {


    /**
     * 10,000 ms; both timeouts here are in milliseconds.
     */
    int CONN_TIMEOUT = 1000 * 10; // 10s

    /**
     * 30,000 ms.
     */
    int RESP_TIMEOUT = 1000 * 30; // 30s

    /**
     * Basic authentication
     */
    String AUTH_TYPE_BASIC = "Basic";
    /**
     * Digest authentication
     */
    String AUTH_TYPE_DIGEST = "Digest";
    /**
     * NTLM proprietary authentication
     */
    String AUTH_TYPE_NTLM = "NTLM";
    /**
     * WSSE UsernameToken specific
     */
    String AUTH_TYPE_WSSE = "WSSE";

    String SCHEME_HTTP = "http";

    String SCHEME_HTTPS = "https";

    String METHOD_OPTION = "OPTION";

    String METHOD_TRACE = "TRACE";

    String METHOD_HEAD = "HEAD";

    String METHOD_GET = "GET";

    String METHOD_PUT = "PUT";

    String METHOD_POST = "POST";

    String METHOD_DELETE = "DELETE";

    /**
     * Numeric parse modes 0 to 4; the PARSER_RESULT_* strings below name the same result kinds,
     * except debug.
     */
    int HTTP_PARSE_DEBUG = 0;

    int HTTP_PARSE_STRING = 1;

    int HTTP_PARSE_BYTES = 2;

    int HTTP_PARSE_FILE = 3;

    int HTTP_PARSE_OBJECT = 4;

    int HTTP_GET = 1;

    int HTTP_POST = 2;

    String PARSER_RESULT_STRING = "STRING";

    String PARSER_RESULT_BYTES = "BYTES";

    String PARSER_RESULT_FILE = "FILE";

    String PARSER_RESULT_OBJECT = "OBJECT";

    enum ERRCODE {
        SUCCESS,
        FAULURE
    }

    /**
     * Status codes as plain ints so they compare directly with a response's statusCode().
     */
    int SC_PARTIAL = 206;

    int SC_OK = 200;

    int SC_CONTINUE = 100;

    int SC_MOVED_PERM = 301;

    int SC_MOVED_TEMP = 302;

    int SC_SEE_OTHER = 303;

    int SC_TEMP_REDIRECT = 307;

    int SC_BAD_REQUEST = 400;

    int SC_UNAUTHORIZED = 401;

    int SC_FORBIDDEN = 403;

    int SC_RANGE_NOT_SATISFIABLE = 416;

    int SC_NOT_FOUND = 404;

    int SC_UNSUPPORTED_TYPE = 415;

    int SC_INTERNAL_ERROR = 500;

}
