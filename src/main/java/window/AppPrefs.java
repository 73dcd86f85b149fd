/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with typed getters
 * and setters plus the named flags and times the pages use. Each call fetches the file again
 * through the application context. Each write uses apply, so it returns at once and the disk write
 * happens later. The locked-app set is read, changed on a copy and written back whole.
 */
package window;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmera.antivirus.security.MyApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one preferences file; BaseActivity.preferences is this same store.
 */
public class AppPrefs {
    private static final String FILE = "app_prefs";
    private static AppPrefs instance;

    private AppPrefs() {
    }

    /**
     * Synchronized so that two threads asking at the same moment get the same instance; the object
     * holds no state of its own.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Depends on MyApp.getAppContext at the time of each call, not when the instance is built.
     */
    private static SharedPreferences sp() {
        return MyApp.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background; a read made straight after already sees the new
        // value in memory.
        sp().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * A copy, so callers may change it and store it back.
     */
    public Set<String> getStringSet(String key) {
        // The default is an empty set, so a key that was never stored gives an empty copy rather
        // than null.
        return new HashSet<>(sp().getStringSet(key, new HashSet<String>()));
    }

    public void putStringSet(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).apply();
    }

    /**
     * The first-launch flag stays set until the first scan finishes, so it also says whether a
     * scan has ever run.
     */
    public boolean isFirstLaunch() {
        return getBoolean("FIRST_LAUNCH", true);
    }

    public void setFirstLaunch(boolean first) {
        putBoolean("FIRST_LAUNCH", first);
    }

    /**
     * Reads the same stored flag as isFirstLaunch.
     */
    public boolean isFirstScan() {
        return isFirstLaunch();
    }

    public long getAppLockGuideTime() {
        // A result of 0 means the time was never set.
        return getLong("APP_LOCK_GUIDE_TIME", 0L);
    }

    public void setAppLockGuideTime(long time) {
        putLong("APP_LOCK_GUIDE_TIME", time);
    }

    public long getAppLockUsageTime() {
        return getLong("APP_LOCK_USAGE_TIME", 0L);
    }

    public void setAppLockUsageTime(long time) {
        putLong("APP_LOCK_USAGE_TIME", time);
    }

    public boolean isRealTimeProtectionOn() {
        return getBoolean("REAL_TIME_PROTECTION", false);
    }

    public void setRealTimeProtectionOn(boolean on) {
        putBoolean("REAL_TIME_PROTECTION", on);
    }

    public boolean isAppLockGuideClicked() {
        return getBoolean("APP_LOCK_GUIDE_CLICKED", false);
    }

    public void setAppLockGuideClicked(boolean clicked) {
        putBoolean("APP_LOCK_GUIDE_CLICKED", clicked);
    }

    public Set<String> getLockedApps() {
        return getStringSet("LOCKED_APPS");
    }

    /**
     * Adding a package that is already there, or removing one that is absent, leaves the set as it
     * was, and it is stored again unchanged.
     */
    public void setLocked(String packageName, boolean locked) {
        Set<String> apps = getLockedApps();
        if (locked) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        // getStringSet returned a copy, so this write is what stores the change.
        putStringSet("LOCKED_APPS", apps);
    }
}
