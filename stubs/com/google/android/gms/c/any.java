/*
 * Stand-in for Google Play services (its obfuscated classes are not served by any package
 * registry): the HTTP stack interface that ana implements.
 */
package com.google.android.gms.c;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface any {

    HttpResponse a(ade<?> request, Map<String, String> additionalHeaders) throws IOException;
}
