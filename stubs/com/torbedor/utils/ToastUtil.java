/* Stand-in for the host app's toasts: a short platform Toast. */
package com.torbedor.utils;

import android.widget.Toast;

import com.torbedor.base.APP;

public final class ToastUtil {

    public static void showShort(String text) {
        Toast.makeText(APP.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        showShort(APP.getString(resId));
    }
}
