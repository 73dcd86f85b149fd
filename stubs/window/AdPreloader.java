// Stand-in for the ad SDK's page-ad preloader, which is not served here: it logs what it is
// asked and loads nothing.
package window;

import android.util.Log;

public class AdPreloader {
    private static final AdPreloader INSTANCE = new AdPreloader();

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String placement) {
        Log.i("AdPreloader", "preload " + placement);
    }
}
