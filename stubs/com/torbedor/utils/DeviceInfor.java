/* Stand-in for the host app's device info: the screen's type, from the display's width. */
package com.torbedor.utils;

import com.torbedor.base.APP;

public final class DeviceInfor {

    /** 1 below 720 pixels wide, 2 below 1080, else 3. */
    public static int getLCDType() {
        int width = APP.getResources().getDisplayMetrics().widthPixels;
        return width < 720 ? 1 : width < 1080 ? 2 : 3;
    }
}
