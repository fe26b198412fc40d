/*
 * Stand-in for the host app's Util.encrypt: the shelf file's encoding, a character transform that
 * undoes itself (the module applies it both to upload and to read a download).
 */
package com.torbedor.utils;

public final class Util {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 0x1F;
        }
        return new String(chars);
    }
}
