/* Stand-in for the host app's action observers: the receiver type that ActionManager delivers to. */
package com.torbedor.utils.idea;

import android.content.BroadcastReceiver;

public class ActionObservable {

    public abstract static class ActionReceiver extends BroadcastReceiver {
    }
}
