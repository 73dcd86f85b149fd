// Stand-in for the ad SDK's AdManager, which is not served here: it logs what it is asked
// and shows nothing.
package window;

import android.util.Log;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called as the app leaves the home screen.
     */
    public void onExit() {
        Log.i("AdManager", "onExit");
    }
}
