/*
 * Stand-in for the Google Play Licensing library (not served by any package registry): the
 * obfuscator of the licence cache. This stand-in caches nothing, so it only keeps its inputs.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    final byte[] salt;
    final String applicationId;
    final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
