/* Stand-in for the host app's request helpers: the common request parameters. */
package com.torbedor.login.open.utils;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.ZYPlatformUtil;

import java.util.HashMap;

public final class ZYAuxiliaryUtils {

    public static HashMap<String, String> buildParamsMap(String p1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p1", p1);
        params.put("p2", ZYPlatformUtil.getAPPId());
        params.put("usr", ZYLoginUtil.getUserName());
        return params;
    }
}
