package window;

import android.util.Log;

/**
 * Debug logging under one tag, through android.util.Log.
 */
public class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
