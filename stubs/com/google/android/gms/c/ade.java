/*
 * Stand-in for Google Play services (its obfuscated classes are not served by any package
 * registry): a request as ana reads it. a() method code (-1 GET or POST by body, 0 GET, 1 POST,
 * 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH), c() URL, f() headers, k() body and j()
 * its content type (h() and g() the same, for code -1), n() read timeout in ms.
 */
package com.google.android.gms.c;

import java.util.Map;

public class ade<T> {

    private final int method;
    private final String url;
    private final Map<String, String> headers;
    private final byte[] body;
    private final String bodyContentType;
    private final int timeoutMs;

    public ade(int method, String url, Map<String, String> headers, byte[] body,
            String bodyContentType, int timeoutMs) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.bodyContentType = bodyContentType;
        this.timeoutMs = timeoutMs;
    }

    public int a() {
        return method;
    }

    public String c() {
        return url;
    }

    public Map<String, String> f() {
        return headers;
    }

    public String g() {
        return bodyContentType;
    }

    public byte[] h() {
        return body;
    }

    public String j() {
        return bodyContentType;
    }

    public byte[] k() {
        return body;
    }

    public int n() {
        return timeoutMs;
    }
}
