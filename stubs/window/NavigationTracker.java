// Stand-in for the navigation analytics, which are not served here: it logs what it is asked
// and sends nothing.
package window;

import android.util.Log;

public class NavigationTracker {

    public static void onNavigationClicked() {
        Log.i("NavigationTracker", "onNavigationClicked");
    }
}
