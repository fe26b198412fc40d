/* Stand-in for the host app's request signing: the device id, signing headers and signed parameters. */
package com.torbedor.utils;

import android.provider.Settings;

import com.bumptech.glide.util.Util;
import com.torbedor.base.APP;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ZYUrlParamUtil {

    public static String getP1() {
        String id = Settings.Secure.getString(APP.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "0" : id;
    }

    /** Signs sortedParams&path&timestamp followed by the secret; body is not used by these requests. */
    public static HashMap<String, String> getSignHeader(String path, byte[] body, Map<String, String> params, boolean isPost) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-AppId", ZYPlatformUtil.getAPPId());
        headers.put("X-SIG-Alg", "SHA256");
        headers.put("X-SIG-Timestamp", timestamp);
        headers.put("X-SIG-Sign", sha256(sorted(params) + "&" + path + "&" + timestamp + ZYPlatformUtil.getSecret()));
        return headers;
    }

    public static void addSignParam(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sign", sha256(sorted(params) + ZYPlatformUtil.getSecret()));
    }

    private static String sha256(String text) {
        try {
            return Util.sha256BytesToHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sorted(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
