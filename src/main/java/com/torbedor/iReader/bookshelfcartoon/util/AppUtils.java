/*
 * Static helpers for the bookshelf plugin: dp and sp to pixel conversion, URL query building, host
 * version and debug checks, reflective field and method access, view visibility, colour blending,
 * typeface loading and date arithmetic. Four static fields cache the host version code, the
 * debuggable flag and two typefaces loaded from assets. Each is filled on first use and reused
 * afterwards. Every isAbove check goes through getVersionCode, which itself uses getMethod to
 * reach PluginRely reflectively.
 */
package com.torbedor.iReader.bookshelfcartoon.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.base.APP;
import com.torbedor.ireadercartoon.bookshelf.R;
import com.torbedor.ireadercartoon.plugin.PluginRely;
import com.torbedor.utils.action.ActionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class AppUtils {

    private static Typeface cachedCustomTypeface;
    private static Typeface cachedNumberTypeface;

    /**
     * Zero or negative means not yet resolved, so getVersionCode retries its lookups on each call
     * until it stores a positive value.
     */
    private static int cachedVersionCode;
    /**
     * Stays null until an application context is available; volatile together with the
     * synchronized isDebug keeps the computed value visible across threads.
     */
    private static volatile Boolean cachedDebugFlag;

    /**
     * Converts dp through TypedValue, adds 1 and then truncates, so 10 dp at density 2.0 gives 21
     * rather than 20; the float and Resources overloads below follow the same rule.
     */
    public static final int dipToPixel(Context context, int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics()) + 1);
    }

    public static final int dipToPixel(Context context, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics()) + 1);
    }

    public static final int dipToPixel(Resources resources, int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics()) + 1);
    }

    /**
     * Returns the exact unrounded value, e.g. 10 dp at density 1.5 gives 15.0.
     */
    public static final float dipToPixel3(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating, so 10 dp at density 1.5 gives 15; when
     * resources or display metrics are missing the density stays 0 and the result is 0.
     */
    public static final int dipToPixel2(Context context, int dip) {
        float density = 0;
        if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dip * density + 0.5f);
    }

    /**
     * SP units are scaled by the user's font-size setting as well as density, then 1 is added and
     * the value truncated, as in dipToPixel.
     */
    public static final int spToPixel(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                .getDisplayMetrics()) + 1);
    }

    /**
     * Parses a timestamp with milliseconds and a zone suffix in the default locale; null or empty
     * input returns 0, and text that does not match makes parse throw to the caller.
     */
    public static final long getMillsTime(String time) throws Exception {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
        return sdf.parse(time).getTime();

    }

    /**
     * @param url url
     * @param param 需要追加的参数
     * @return 添加新参数后的url
     */
    public static String pinUrlParam(String url, String param) {
        // A '?' already in the url means a query exists, so "a?x=1" plus "y=2" gives "a?x=1&y=2"
        // while "a" gives "a?y=2"; the parameter is appended unencoded.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.indexOf('?') >= 0) {
            return url + "&" + param;
        } else {
            return url + "?" + param;
        }

    }

    /**
     * Tries PluginRely.getAPIVersion by reflection first and returns its int at once, even when
     * zero or negative, without the 730 mapping below; the package-manager versionCode is read
     * only when that method is missing or throws.
     */
    public static int getVersionCode() {
        if (cachedVersionCode <= 0) {
            final Method method = getMethod(PluginRely.class, "getAPIVersion");
            if (method != null) {
                try {
                    cachedVersionCode = (int) method.invoke(null);
                    return cachedVersionCode;
                } catch (Throwable ignored) {}
            }

            // A failed package lookup leaves the cache at zero, so the next call tries both
            // sources again.
            if (cachedVersionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    cachedVersionCode = info.versionCode;
                } catch (Exception e) {

                }
            }

            // 大于1000的版本号统一按730处理
            if(cachedVersionCode > 1000){
                // Once 730 is stored the cache is positive, so later calls skip both lookups and
                // return 730.
                cachedVersionCode = 730;
            } 
        }

        return cachedVersionCode;
    }

    /**
     * Each isAbove check compares the cached version code with its own fixed threshold; isAbove730
     * uses 730, the value package-manager codes above 1000 are mapped to.
     */
    public static boolean isAbove7510000() {
        return getVersionCode() >= 7510000;
    }

    public static boolean isVersionAbove7470000() {
        return getVersionCode() >= 7470000;
    }


    public static boolean isAbove790() {
        return getVersionCode() >= 7900000;
    }


    public static boolean isAbove7400000() {
        return getVersionCode() >= 7400000;
    }

    public static boolean isAbove7410000() {
        return getVersionCode() >= 7410000;
    }

    public static boolean isAbove730() {
        return getVersionCode() >= 730;
    }

    public static boolean isAbove7100000() {
        return getVersionCode() >= 7100000;
    }

    public static boolean isAbove7120000() {
        return getVersionCode() >= 7120000;
    }

    public static boolean isAbove7250000() {
        return getVersionCode() >= 7250000;
    }

    public static boolean isAbove7260000() {
        return getVersionCode() >= 7260000;
    }

    public static boolean isAbove7270000() {
        return getVersionCode() >= 7270000;
    }

    public static boolean isAbove7290000() {
        return getVersionCode() >= 7290000;
    }

    public static boolean isAbove7110000() {
        return getVersionCode() >= 7110000;
    }

    public static boolean isAbove7150000() {
        return getVersionCode() >= 7150000;
    }

    public static boolean isAbove7160000() {
        return getVersionCode() >= 7160000;
    }

    public static boolean isAbove7160100() {
        return getVersionCode() >= 7160100;
    }

    public static boolean isAbove7170000() {
        return getVersionCode() >= 7170000;
    }

    public static boolean isAbove7180003() {
        return getVersionCode() >= 7180003;
    }

    public static boolean isAbove7530000() {
        return getVersionCode() >= 7530000;
    }

    public static boolean isAbove7530100() {
        return getVersionCode() >= 7530100;
    }

    public static boolean isAbove7550000() {
        return getVersionCode() >= 7550000;
    }

    public static boolean isVersionAbove772(){
        return getVersionCode() >= 7720000;
    }

    /**
     * With no context yet, or no ApplicationInfo, this returns false without caching, so a later
     * call can still compute the real flag from FLAG_DEBUGGABLE.
     */
    public static synchronized boolean isDebug() {
        if (cachedDebugFlag == null) {
            Context context = PluginRely.getAppContext();
            if (cachedDebugFlag == null && context != null) {
                ApplicationInfo appInfo = context.getApplicationInfo();
                if (appInfo == null) return false;
                cachedDebugFlag = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        }
        return cachedDebugFlag != null && cachedDebugFlag;
    }

    /**
     *  获取文字垂直居中的位置
     * @param view 来源View
     * @param paint 绘制画笔
     * @return int
     */
    public static int getVerticalBaseLineY(View view, Paint paint) {
        // top is negative and bottom positive relative to the baseline: height 100, top -30,
        // bottom 10 gives (100 - 10 - 30) / 2 = 30, minus top is 60, centring the glyph box 30..70
        // on 50; the view must already be measured.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        return ( (view.getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2) - fontMetricsInt.top;

    }

    /**
     * Joins entries in the map's iteration order, drops those with an empty key or value,
     * URL-encodes only values in the platform default charset and cuts the trailing '&', e.g.
     * {a=1, b=x y} gives "a=1&b=x+y"; no entries give "".
     */
    public static final String getUrledParamStr(
            Map<String, String> urlMaps) {

        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, String> argEntry : urlMaps.entrySet()) {
            if (argEntry ==null )
                continue;

            String k = argEntry.getKey();
            String v = argEntry.getValue();
            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v) ) {
                continue;
            }

            sb.append(argEntry.getKey()).append("=")
                    .append(URLEncoder.encode(argEntry.getValue()))
                    .append("&");
        }

        String buildStr = sb.toString();
        if (buildStr.length() <= 0) {
            return "";
        }

        return buildStr.substring(0, buildStr.length() - 1);
    }




    /**
     * Null, blank and the literal "null" in any letter case count as empty; the "null" test runs
     * on the untrimmed string, so " null " does not match.
     */
    public static boolean isEmptyNull(String str) {
        boolean result = isEmpty(str);
        if (!result) {
            return str.equalsIgnoreCase("null");
        }
        return result;
    }

    /**
     * Whitespace-only strings count as empty because the string is trimmed before its length is
     * checked.
     */
    public static boolean isEmpty(String str) {
        return (null == str || str.trim().length() == 0);
    }

    /**
     * StateListDrawable uses the first state set that matches, so the pressed colour must be added
     * before the empty set, which matches every state.
     */
    public static Drawable getItemBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));
        drawable.addState(new int[]{}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));
        return drawable;
    }

    /**
     * Walks from the runtime class up through its superclasses until a declared field with that
     * name is found, so private and inherited fields are reachable; a null object or empty name
     * does nothing, a missing field goes to standard error and a failed set prints its stack
     * trace.
     */
    public static void setField(Object object, String fieldName, Object value) {
        if (object == null || TextUtils.isEmpty(fieldName)) return;

        Field field = null;
        Class<?> cls = object.getClass();
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Throwable ignored) {
            }
            if (field == null) {
                cls = cls.getSuperclass();
            }
        }

        if (field != null) {
            try {
                field.set(object, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            System.err.print(fieldName + " is not found in " + object.getClass().getName());
        }
    }

    /**
     * Same superclass walk as setField; null comes back for a null object, an absent field or a
     * failed read, which cannot be told apart from a field whose value is null.
     */
    public static Object getField(Object object, String fieldName) {
        if (null == object)
            return null;

        Field field = null;
        Class<?> cls = object.getClass();
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception ignored) {
            }
            if (field == null) {
                cls = cls.getSuperclass();
            }
        }

        Object retValue = null;
        if (field != null) {
            try {
                retValue = field.get(object);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return retValue;
    }


    /**
     * Looks for a declared method with exactly matching parameter types from cls upward and makes
     * the hit accessible; returns null when no class in the chain declares it.
     */
    public static Method getMethod(Class cls, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        while (method == null && cls != null) {
            try {
                method = cls.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (Exception ignored) {
            }
            if (method == null) {
                cls = cls.getSuperclass();
            }
        }
        return method;
    }

    /**
     * Euclidean distance truncated to int, e.g. (0,0) and (3,4) give 5; the squares are summed in
     * int, so the result holds only while that sum fits in an int.
     */
    public static int calculateA2B(Point A, Point B) {
        final int diffX = A.x - B.x;
        final int diffY = A.y - B.y;
        return (int) Math.sqrt(diffX * diffX + diffY * diffY);
    }

    public static String makePluginUrl(String realPath) {
        return "plugin://" + realPath;
    }

    public static int DisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Scales the colour's existing alpha instead of replacing it: alpha 128 with 0.5 gives 64, and
     * red, green and blue stay unchanged.
     */
    public static int getAlphaColor(int color, float alphaPercent) {
        int alpha = (int) (Color.alpha(color) * alphaPercent);
        return Color.argb(alpha, Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * Trims the ends first, then removes every newline, carriage return and tab anywhere in the
     * text; null or empty input gives "", never null.
     */
    public static String filterSpecChar(String str) {

        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
            str = str.replaceAll("\n", "");
            str = str.replaceAll("\r", "");
            str = str.replaceAll("\t", "");
            return str;
        }

        return "";
    }

    /**
     * Stops at the first null argument, so hideView(a, null, b) hides only a; showViews below
     * stops the same way.
     */
    public static void hideView(View... view) {
        for (int i = 0; i < view.length; i++) {
            View temp = view[i];
            if (temp == null) {
                return;
            }
            temp.setVisibility(View.GONE);
        }

    }

    public static void showViews(View... view) {
        for (int i = 0; i < view.length; i++) {
            View temp = view[i];
            if (temp == null) {
                return;
            }
            temp.setVisibility(View.VISIBLE);
        }

    }


    /***
     * 获取某个时间戳所在的当天的时间戳。 例如 2018年02月11日 14:00 的时间戳，返回 2018年02月11日 00:00 的时间戳
     * （即把 时分秒以下的信息干掉）
     *
     * @param time
     *            时间戳
     * @return 当天零点的时间戳
     */
    public static long getStartTimestamp(long time) {
        // Adding eight hours before the remainder yields midnight in UTC+8 whatever the device
        // zone: time 0 gives (0 + 28800000) % 86400000 = 28800000 and returns -28800000, which is
        // 16:00 UTC the day before.
        final long chinaTimeOffset = 8 * 60 * 60 * 1000L;
        return time - (time + chinaTimeOffset) % (24 * 60 * 60 * 1000L);
    }

    /**
     * 判断两个日期是否在同一周
     *
     * @param date1
     *            日期1
     * @param date2
     *            日期2
     * @return 是否
     */
    public static boolean isSameWeeK(long date1, long date2) {
        // Negative timestamps are rejected. Weeks start on Monday; besides same year and same
        // WEEK_OF_YEAR, the year-crossing branches match late-December days that Calendar counts
        // in week 1 of the next year with early-January days of that week.
        if (date1 < 0 || date2 < 0) {
            return false;
        }
        Date d1 = new Date(date1);
        Date d2 = new Date(date2);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.setTime(d1);
        calendar2.setTime(d2);
        int subYear = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
        if (subYear == 0) {
            // subYear==0,说明是同一年
            if (calendar2.get(Calendar.WEEK_OF_YEAR) == calendar1.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (subYear == 1 && calendar2.get(Calendar.MONTH) == 11) {
            // calendar1在下一年且calendar2在12月时，WEEK_OF_YEAR相同即为同一周
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (subYear == -1 && calendar1.get(Calendar.MONTH) == 11) {
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameMonth(long date1, long date2) {
        // Compares calendar year and month in the default time zone; negative timestamps give
        // false.
        if (date1 < 0 || date2 < 0) {
            return false;
        }
        Date d1 = new Date(date1);
        Date d2 = new Date(date2);
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(d1);
        calendar2.setTime(d2);
        int subYear = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
        if (subYear == 0) {
            // subYear==0,说明是同一年
            if (calendar2.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Current Unix time in whole seconds, boxed as Long.
     */
    public static Long getCurrentTimeTump() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * True only when beginD is strictly greater than endD; equal values give false and a null
     * argument throws on unboxing.
     */
    public static boolean isOutTime(Long beginD ,Long endD) {
        if (beginD - endD > 0) {
            return true;
        }
        return false;
    }

    /**
     * Seconds from now until the next local midnight, e.g. 3600 at 23:00; adding one DAY_OF_YEAR
     * lets Calendar roll over month and year ends.
     */
    public static Long getSecondsTobeforedawn() {
        Calendar tomorrowStartTime = Calendar.getInstance();
        tomorrowStartTime.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowStartTime.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowStartTime.set(Calendar.SECOND, 0);
        tomorrowStartTime.set(Calendar.MINUTE, 0);
        tomorrowStartTime.set(Calendar.MILLISECOND, 0);
        return (tomorrowStartTime.getTimeInMillis() - System.currentTimeMillis()) / 1000;
    }


    /**
     * Loaded from the plugin context's assets on the first call and cached; later calls return the
     * same Typeface.
     */
    public static Typeface getNumberTypeFace() {
        if (cachedNumberTypeface == null) {
            cachedNumberTypeface = Typeface.createFromAsset(
                    PluginRely.getAppContext().getAssets(), "fonts/mine_detail_number.ttf");
        }

        return cachedNumberTypeface;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * Local midnight using the raw zone offset, which ignores daylight saving: offset 3600000 and
     * now 90000000 give (93600000 / 86400000) * 86400000 = 86400000, minus the offset 82800000,
     * midnight at UTC+1.
     */
    public static long getCurrentDayTimestamp() {
        long currentTimestamp = System.currentTimeMillis();
        long timeZone = TimeZone.getDefault().getRawOffset();
        long thisDayTimestamp = (currentTimestamp + timeZone) / (24 * 60 * 60 * 1000)
                * (24 * 60 * 60 * 1000);

        return thisDayTimestamp - timeZone;
    }

    /**
     * True when the host package name equals one fixed package string.
     */
    public static boolean isRunningInVivo() {
        String pn = APP.getAppContext().getPackageName();
        return TextUtils.equals(pn, "com.vellelor.iReader");
    }

    /**
     * Reads versionCode straight from the package manager with no caching and no 730 mapping; -1
     * when the package is not found.
     */
    public static int getVerionCodeReal() {
        PackageInfo pInfo = null;
        try {
            pInfo = APP.getAppContext().getPackageManager().getPackageInfo(
                    APP.getAppContext().getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Formats today in the default time zone with a year-month-day pattern carrying a literal
     * character after each field.
     */
    public static String getTodayDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Same lazy load-and-cache as getNumberTypeFace, for a different asset file.
     */
    public static Typeface customTypeface() {
        if (cachedCustomTypeface == null) {
            cachedCustomTypeface = Typeface.createFromAsset(
                    PluginRely.getAppContext().getAssets(), "FZXSSJW.TTF");
        }

        return cachedCustomTypeface;
    }
    
    /**
     * Reference-equal lists, two nulls, or null paired with an empty list count as equal;
     * otherwise sizes must match and origin must contain every element of newList, so order is
     * ignored and counts are not compared: [a,a,b] and [a,b,b] give true.
     */
    public static <E> boolean isListEquals(List<E> origin, List<E> newList){
        if (origin == newList){
            return true;
        }
        if ((origin == null && newList != null && newList.size() == 0)
                || (newList == null && origin != null && origin.size() == 0)){
            return true;
        }
        if (origin == null || newList == null){
            return false;
        }
        
        if (origin.size() != newList.size()){
            return false;
        }
        if (origin.containsAll(newList)){
            return true;
        }
        return false;
    }

    /**
     * Sends an Intent whose only content is the action action_select_book_store through
     * ActionManager.sendBroadcast.
     */
    public static void goToBookStore(){
        final Intent intent = new Intent();
        intent.setAction("action_select_book_store");
        ActionManager.sendBroadcast(intent);
    }

    /**
     * Two timestamps fall on the same day when their yyyy-MM-dd strings match in the default time
     * zone.
     */
    public static boolean isToday(long date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String day = dateFormat.format(new Date(date));
        String today = dateFormat.format(new Date());
        return day.equals(today);
    }

    /**
     * Moves each ARGB channel linearly from start toward end by fraction, reading alpha with >>>
     * so it stays 0..255; fraction 0.5 from 0xFF000000 to 0xFFFFFFFF gives 0 + (int)(255 * 0.5) =
     * 127 per colour channel, i.e. 0xFF7F7F7F.
     */
    public static int getColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >>> 24);
        int startR = ((startValue >> 16) & 0xff);
        int startG = ((startValue >> 8) & 0xff);
        int startB = (startValue & 0xff);

        int endA = startA + (int) (((endValue >>> 24) - startA) * fraction);
        int endR = startR + (int) ((((endValue >> 16) & 0xff) - startR) * fraction);
        int endG = startG + (int) ((((endValue >> 8) & 0xff) - startG) * fraction);
        int endB = startB + (int) (fraction * ((endValue & 0xff) - startB));

        return ((endA) << 24) | ((endR) << 16) | ((endG) << 8) | ((endB));
    }


}
