/* Stand-in for the host app's paths: where a book's cover file lies. */
package com.torbedor.utils;

import com.torbedor.base.APP;

public final class PATH {

    public static String getCoverPathName(String bookPath) {
        return APP.getAppContext().getFilesDir() + "/covers/" + FILE.getNameNoPostfix(bookPath) + ".jpg";
    }
}
