// Stand-in for the scan result page's analytics, which are not served here: it logs what it
// is asked and sends nothing.
package window;

import android.util.Log;

import java.util.List;

import dr.security.drlibrary.LibConstants.AnalyseScanResultEnum;

public class ScanResultAnalytics {
    private static final String TAG = "ScanResultAnalytics";

    public static void logItemClick(AnalyseScanResultEnum item) {
        Log.i(TAG, "logItemClick " + item);
    }

    public static void logProcessAll() {
        Log.i(TAG, "logProcessAll");
    }

    public static void logResultShown() {
        Log.i(TAG, "logResultShown");
    }

    public static void logTrojanAction(String source, String action, List<String> targets) {
        Log.i(TAG, "logTrojanAction " + source + " " + action + " " + targets);
    }

    public static void logUsageDialogShown(String state) {
        Log.i(TAG, "logUsageDialogShown " + state);
    }

    public static void logUsageGuide(String state) {
        Log.i(TAG, "logUsageGuide " + state);
    }

    public static void logViewedItems(List<AnalyseScanResultEnum> items) {
        Log.i(TAG, "logViewedItems " + items);
    }
}
