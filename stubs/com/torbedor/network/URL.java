/*
 * Stand-in for the host app's URLs: the backend's base URL is the setting shelf.server (by default
 * the backend stand-in on this machine's loopback).
 */
package com.torbedor.network;

import com.torbedor.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

public final class URL {

    public static final String URL_BASE_PHP = System.getProperty("shelf.server", "http://127.0.0.1:8920");

    /** A book id and "&p5=" follow. */
    public static final String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/cover?bid=";

    /** The url with the common parameters after "?" or "&". */
    public static String appendURLParam(String url) {
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : ZYAuxiliaryUtils.buildParamsMap(ZYUrlParamUtil.getP1()).entrySet()) {
            builder.append(builder.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
                    .append(java.net.URLEncoder.encode(entry.getValue()));
        }
        return builder.toString();
    }
}
