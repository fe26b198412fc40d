/*
 * Stand-in for the host app's APP: the Application object that the host keeps statically. The
 * host's Application class (APP.Host, named in robolectric.properties) hands itself over on
 * creation, so the context and the activity in front can be read from anywhere.
 */
package com.torbedor.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class APP {

    /** True while the shelf is in edit mode, for the host's other screens. */
    public static boolean mBookShelfEditMode;

    private static Application sApplication;
    private static Activity sCurrActivity;

    public static Context getAppContext() {
        return sApplication;
    }

    public static Resources getResources() {
        return sApplication.getResources();
    }

    public static String getString(int resId) {
        return sApplication.getString(resId);
    }

    public static Activity getCurrActivity() {
        return sCurrActivity;
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The host's Application: keeps itself and tracks the resumed activity. */
    public static class Host extends Application implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onCreate() {
            super.onCreate();
            sApplication = this;
            registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sCurrActivity == activity) {
                sCurrActivity = null;
            }
        }

        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    }
}
