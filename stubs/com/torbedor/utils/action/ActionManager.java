/* Stand-in for the host app's in-app broadcasts: androidx LocalBroadcastManager. */
package com.torbedor.utils.action;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.base.APP;

public final class ActionManager {

    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }
}
