/* Stand-in for the host app's platform values: the app id and signing secret that the backend stand-in shares. */
package com.torbedor.utils;

public final class ZYPlatformUtil {

    public static String getAPPId() {
        return "shelf-demo";
    }

    public static String getSecret() {
        return "shelf-demo-secret";
    }
}
