/*
 * Routes log calls through one constant switch, offers short-duration toast helpers and tests
 * whether a build flavor is the production one.
 */
package com.dallaza.mbr_android.utilities;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {

    /**
     * While this is false, every log method here does nothing. Toasts do not depend on it.
     */
    private static final boolean IS_DEBUG = false;

    public static void i(String tag, String message) {
        if (IS_DEBUG) {
            // Carriage returns and line feeds are stripped so that each message stays on one log
            // line; for example "a\nb" is logged as "ab". A null message throws only when logging
            // is on.
            Log.i(tag, message.replaceAll("[\n\r]", ""));
        }
    }

    public static void d(String tag, String message) {
        if (IS_DEBUG) {
            Log.d(tag, message.replaceAll("[\n\r]", ""));
        }
    }

    public static void e(String tag, String message) {
        if (IS_DEBUG) {
            Log.e(tag, message.replaceAll("[\n\r]", ""));
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (IS_DEBUG) {
            Log.i(tag, message.replaceAll("[\n\r]",""), throwable);
        }
    }

    /**
     * Toasts are normally shown from the main thread, which has the Looper they need.
     */
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, CharSequence charSequence) {
        Toast.makeText(context, charSequence, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the exact, case-sensitive string "prod" gives true. A null flavor gives false.
     */
    public static boolean checkBuildFlavor(String flavor) {
        return "prod".equals(flavor);
    }

}
