/*
 * Stand-in for the host app's sign-in: the signed-in account is the setting shelf.user (a system
 * property); empty means signed out.
 */
package com.torbedor.login.open;

public final class ZYLoginUtil {

    public static boolean isLogin() {
        return !getUserName().isEmpty();
    }

    public static String getUserName() {
        return System.getProperty("shelf.user", "");
    }

    public static String getVisitorId() {
        return getUserName();
    }
}
