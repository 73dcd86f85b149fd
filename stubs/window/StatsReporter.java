// Stand-in for the stats reporting service, which is not served here: it logs what it is
// asked and sends nothing.
package window;

import android.util.Log;

public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void reportCleanClick(String source) {
        Log.i(TAG, "reportCleanClick " + source);
    }

    public static void reportHomeShown() {
        Log.i(TAG, "reportHomeShown");
    }

    public static void reportHomeState(String state) {
        Log.i(TAG, "reportHomeState " + state);
    }

    public static void reportInterruptCancel() {
        Log.i(TAG, "reportInterruptCancel");
    }

    public static void reportInterruptShown() {
        Log.i(TAG, "reportInterruptShown");
    }

    /**
     * json is the scan's ScanInfo report as Gson writes it.
     */
    public static void reportScanInfo(String json) {
        Log.i(TAG, "reportScanInfo " + json);
    }
}
