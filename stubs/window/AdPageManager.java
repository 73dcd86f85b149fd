// Stand-in for the ad SDK's page-ad manager, which is not served here: it logs what it is
// asked and loads nothing.
package window;

import android.util.Log;

public class AdPageManager {
    private static final AdPageManager INSTANCE = new AdPageManager();

    public static AdPageManager getInstance() {
        return INSTANCE;
    }

    public void loadPage(String placement) {
        Log.i("AdPageManager", "loadPage " + placement);
    }
}
