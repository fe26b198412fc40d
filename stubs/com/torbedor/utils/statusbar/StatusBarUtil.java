/* Stand-in for the host app's status bar helper: the platform's status_bar_height. */
package com.torbedor.utils.statusbar;

import android.content.Context;

public final class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
