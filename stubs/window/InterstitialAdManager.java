// Stand-in for the ad SDK's interstitial ad manager, which is not served here: it logs what
// it is asked and loads nothing.
package window;

import android.util.Log;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * layoutId is the layout the ad would be shown in; onLoaded (may be null) would run once
     * the ad is loaded, which never happens here.
     */
    public void load(String tag, int layoutId, Runnable onLoaded) {
        Log.i("InterstitialAdManager", "load " + tag + " layout=" + layoutId);
    }
}
