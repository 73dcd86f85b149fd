package window;

import android.content.Context;

/**
 * Static access to the AppPrefs store.
 */
public class PrefsHelper extends AppPrefs {

    public static boolean getBoolean(Context context, String key, boolean def) {
        return AppPrefs.getInstance().getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        AppPrefs.getInstance().putBoolean(key, value);
    }
}
