package window;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device temperature from the kernel's thermal zones.
 */
public class CpuTemperatureReader {

    private static final File THERMAL_ROOT = new File("/sys/class/thermal");

    /**
     * The highest reading of /sys/class/thermal/thermal_zoneN/temp in degrees Celsius (the
     * CPU is normally the hottest zone), or 0 when no zone can be read. Most kernels report
     * millidegrees (45000 for 45 °C); values above 1000 are taken as such and divided by 1000.
     */
    public static int read() {
        int max = 0;
        File[] zones = THERMAL_ROOT.listFiles();
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                int value = Integer.parseInt(reader.readLine().trim());
                if (value > 1000) {
                    value /= 1000;
                }
                max = Math.max(max, value);
            } catch (IOException | RuntimeException e) {
                // A zone that is unreadable or holds no number is skipped.
            }
        }
        return max;
    }
}
