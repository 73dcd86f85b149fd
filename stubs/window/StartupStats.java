// Stand-in for the startup statistics, which are not served here: it logs what it is asked
// and sends nothing.
package window;

import android.content.Context;
import android.util.Log;

public class StartupStats {
    private static final String TAG = "StartupStats";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void reset() {
        Log.i(TAG, "reset");
    }

    public static void setHomeIconState(int state) {
        Log.i(TAG, "setHomeIconState " + state);
    }

    public static void setPermissionState(int state) {
        Log.i(TAG, "setPermissionState " + state);
    }
}
