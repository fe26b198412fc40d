/* Stand-in for the host app's logger: android.util.Log. */
package com.torbedor.utils;

import android.util.Log;

public final class LOG {

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        Log.e("LOG", "", throwable);
    }
}
