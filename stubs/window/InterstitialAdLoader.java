// Stand-in for the ad SDK's interstitial ad loader, which is not served here: it logs what
// it is asked and shows nothing.
package window;

import android.util.Log;

public class InterstitialAdLoader {
    private static final InterstitialAdLoader INSTANCE = new InterstitialAdLoader();

    public static InterstitialAdLoader getInstance() {
        return INSTANCE;
    }

    /**
     * layoutId is the layout the ad would be shown in. onClosed (may be null) runs at once,
     * since no ad is shown.
     */
    public void show(String tag, int layoutId, Runnable onClosed) {
        Log.i("InterstitialAdLoader", "show " + tag + " layout=" + layoutId);
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
