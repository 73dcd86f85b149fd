package window;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Size formatting and the permission checks the pages share.
 */
public class CommonUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * For example 1572864 gives "1.5 MB".
     */
    public static String formatSize(long bytes) {
        return formatSizeValue(bytes) + " " + formatSizeUnit(bytes);
    }

    /**
     * The number part of formatSize, with at most one decimal: 1572864 gives "1.5", 2097152
     * gives "2".
     */
    public static String formatSizeValue(long bytes) {
        double value = bytes;
        for (int i = unitIndex(bytes); i > 0; i--) {
            value /= 1024;
        }
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * The unit part of formatSize: "B", "KB", "MB", "GB" or "TB" (1024 steps).
     */
    public static String formatSizeUnit(long bytes) {
        return UNITS[unitIndex(bytes)];
    }

    private static int unitIndex(long bytes) {
        int index = 0;
        while (bytes >= 1024 && index < UNITS.length - 1) {
            bytes /= 1024;
            index++;
        }
        return index;
    }

    /**
     * Runtime permissions exist from Android 6.0 (API 23).
     */
    public static boolean isPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Whether the storage permission that the junk scan and clean need is granted.
     */
    public static boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the device has a usage-access settings screen to send the user to.
     */
    public static boolean isUsageAccessSupported(Context context) {
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the usage-access settings for a result under requestCode and starts checkTask on the
     * handler after 500 ms; the task polls for the grant itself. A non-empty tip is shown as a
     * toast over the settings to guide the user.
     */
    public static void openUsageAccessSettings(Activity activity, String tip, Handler handler,
                                               Runnable checkTask, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        if (!tip.isEmpty()) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
        handler.postDelayed(checkTask, 500L);
    }
}
