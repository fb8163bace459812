/*
 * Stand-in for the Google Play Licensing library (not served by any package registry) and the
 * licence server behind it. No server can be reached here, so this one always refuses: each
 * check answers b(NOT_LICENSED) on the main thread. No key, policy or setting changes that.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {

    /** The licensing library's reason code for "not licensed"; 291 would mean "retry". */
    static final int NOT_LICENSED = 561;

    private final Handler handler;

    public LicenseChecker(Context context, l policy, String encodedPublicKey) {
        this.handler = new Handler(context.getMainLooper());
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.b(NOT_LICENSED);
            }
        });
    }

    /** Drops answers that have not been delivered yet. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
