/*
 * Gives callers a static method that takes a tag and a message string.
 */
package com.ixnoria.kpopwallpapers.utils;

public class LogUtils {

    public static void e(String TAG, String msg) {
    }
}
