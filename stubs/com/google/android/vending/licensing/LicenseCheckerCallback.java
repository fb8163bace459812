/*
 * Stand-in for the Google Play Licensing library (not served by any package registry): the
 * callback that MainActivity implements. a = allow, b = don't allow (with a reason code),
 * c = application error.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void a(int reason);

    void b(int reason);

    void c(int errorCode);
}
