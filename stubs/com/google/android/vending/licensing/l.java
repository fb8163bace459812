/*
 * Stand-in for the Google Play Licensing library (not served by any package registry): the
 * server-managed policy, which would keep the server's answers through the obfuscator.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class l {

    final Context context;
    final AESObfuscator obfuscator;

    public l(Context context, AESObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
