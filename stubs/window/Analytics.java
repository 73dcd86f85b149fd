// Stand-in for the analytics SDK, which is not served here: it logs what it is asked and
// sends nothing.
package window;

import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        Log.i(TAG, "logEvent " + name);
    }

    public void logEvent(String name, int value) {
        Log.i(TAG, "logEvent " + name + " " + value);
    }

    public void logEvent(String name, String value) {
        Log.i(TAG, "logEvent " + name + " " + value);
    }

    public void logPageShow(String page) {
        Log.i(TAG, "logPageShow " + page);
    }

    public void logStat(String name, String value) {
        Log.i(TAG, "logStat " + name + " " + value);
    }
}
