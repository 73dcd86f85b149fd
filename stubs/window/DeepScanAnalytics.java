// Stand-in for the deep scan's analytics, which are not served here: it logs what it is
// asked and sends nothing.
package window;

import android.util.Log;

public class DeepScanAnalytics {

    public static void logAllProcessed() {
        Log.i("DeepScanAnalytics", "logAllProcessed");
    }
}
