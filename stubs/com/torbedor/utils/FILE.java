/* Stand-in for the host app's file helpers. */
package com.torbedor.utils;

public final class FILE {

    /** The file's name without folder and extension: "/a/b/c.epub" gives "c". */
    public static String getNameNoPostfix(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
