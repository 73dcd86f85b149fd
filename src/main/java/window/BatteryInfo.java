package window;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rough battery-time estimates from the current charge level: a use's time on a full charge
 * scaled by the level percent. The full-charge times are typical figures for a phone.
 */
public class BatteryInfo {

    /** Extra time that stopping the draining apps gives on a full charge: 2 hours. */
    private static final int SAVE_MINUTES_FULL = 2 * 60;
    /** Talk time on a full charge: 20 hours. */
    private static final int PHONE_MINUTES_FULL = 20 * 60;
    /** Wi-Fi browsing time on a full charge: 12 hours. */
    private static final int WIFI_MINUTES_FULL = 12 * 60;
    /** Video playback time on a full charge: 14 hours. */
    private static final int VIDEO_MINUTES_FULL = 14 * 60;

    /**
     * The extra time a battery save gives, as [hours, minutes].
     */
    public static List<Integer> getSaveTime(Context context) {
        int minutes = minutesLeft(context, SAVE_MINUTES_FULL);
        List<Integer> time = new ArrayList<>();
        time.add(minutes / 60);
        time.add(minutes % 60);
        return time;
    }

    /** The talk time left, such as "5h 20m". */
    public static String getPhoneTime(Context context) {
        return format(minutesLeft(context, PHONE_MINUTES_FULL));
    }

    /** The Wi-Fi browsing time left, such as "5h 20m". */
    public static String getWifiTime(Context context) {
        return format(minutesLeft(context, WIFI_MINUTES_FULL));
    }

    /** The video playback time left, such as "5h 20m". */
    public static String getVideoTime(Context context) {
        return format(minutesLeft(context, VIDEO_MINUTES_FULL));
    }

    private static int minutesLeft(Context context, int fullMinutes) {
        return fullMinutes * getLevelPercent(context) / 100;
    }

    /**
     * The charge level in percent from the sticky ACTION_BATTERY_CHANGED broadcast. A device that
     * reports no battery (an emulator without one) counts as full.
     */
    private static int getLevelPercent(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 100;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level * 100 / scale;
    }

    private static String format(int minutes) {
        return String.format(Locale.US, "%dh %dm", minutes / 60, minutes % 60);
    }
}
