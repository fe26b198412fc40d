/*
 * Stand-in for the host app's plug-in bridge: requests go to the host as activity intents (the
 * reader and the pages that a URL opens are the host's, not rebuilt here).
 */
package com.torbedor.ireadercartoon.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.base.APP;

public final class PluginRely {

    public static final String ACTION_OPEN_CARTOON = "com.torbedor.ireadercartoon.action.OPEN_CARTOON";
    public static final String ACTION_OPEN_URL = "com.torbedor.ireadercartoon.action.OPEN_URL";

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    public static void openCartoon(String bookId) {
        start(null, new Intent(ACTION_OPEN_CARTOON).putExtra("bookId", bookId));
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle bundle) {
        Intent intent = new Intent(ACTION_OPEN_URL).putExtra("url", url);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        intent.setPackage(getAppContext().getPackageName());
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
