package window;

import android.content.Context;

/**
 * The same store as AppPrefs, reached with a context as the CPU cooler does.
 */
public class AppPreferences extends AppPrefs {

    public static AppPrefs getInstance(Context context) {
        return AppPrefs.getInstance();
    }
}
