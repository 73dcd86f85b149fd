package window;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.valmera.antivirus.security.MyApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which running apps may be stopped, and stops them.
 */
public class ProcessHelper {

    /**
     * The core system, its UI and the phone, protected even where they are not reported as
     * installed packages.
     */
    private static final Set<String> SYSTEM_PACKAGES = new HashSet<>(Arrays.asList(
            "android", "com.android.systemui", "com.android.phone"));

    /**
     * True for this app, the core system packages, the home screen (launcher), and any installed
     * system or persistent app.
     */
    public static boolean isProtected(String packageName) {
        Context context = MyApp.getAppContext();
        if (packageName.equals(context.getPackageName()) || SYSTEM_PACKAGES.contains(packageName)
                || packageName.equals(getLauncherPackage(context))) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getLauncherPackage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null ? info.activityInfo.packageName : null;
    }

    /**
     * Stops the app's background processes (needs KILL_BACKGROUND_PROCESSES).
     */
    public static void killProcess(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }
}
