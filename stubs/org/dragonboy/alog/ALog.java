// Stand-in for the ALog logging library, which is not served here.
package org.dragonboy.alog;

import android.util.Log;

/**
 * Logs through android.util.Log. The level is the library's own verbosity hint; it is not
 * used here.
 */
public class ALog {

    public static void d(String tag, int level, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, msg);
    }
}
