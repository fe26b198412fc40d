/* Stand-in for the host app's loading indicator: an indeterminate platform ProgressBar. */
package com.torbedor.ui;

import android.content.Context;
import android.widget.ProgressBar;

public class BallProgressBar extends ProgressBar {

    public BallProgressBar(Context context) {
        super(context);
    }
}
