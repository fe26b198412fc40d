/* Stand-in for the host app's HTTPS listener: event 5 with the body, 0 on failure. */
package com.torbedor.net;

public interface OnHttpsEventListener {
    void onHttpEvent(int what, Object data);
}
