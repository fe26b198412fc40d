/* Stand-in for the host app's preferences helper: SharedPreferences. */
package com.torbedor.utils.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.base.APP;

public final class SPHelper {

    private static final SPHelper INSTANCE = new SPHelper();

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("shelf", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
