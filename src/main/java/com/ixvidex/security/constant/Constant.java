package com.ixvidex.security.constant;

/**
 * Keys and codes shared by the pages: intent extra names and the sources a page is opened from.
 */
public class Constant {

    public enum ScanType {
        VIRUS,
        PRIVATE,
        GARBAGE
    }

    public static class IntentAction {
        public static final String INTNT_TYPE = "intnt_type";
        /**
         * An INTNT_TYPE value that asks the home screen to start a security scan.
         */
        public static final String INTNT_TYPE_SCAN = "com.valmera.antivirus.security.INTNT_TYPE_SCAN";
    }

    public static class DoneWithType {
        public static final int SCANED = 1;
    }

    /**
     * Intent extras handed between the pages. Numbers may arrive as int or long.
     */
    public static class ProcessKey {
        public static final String ProcessType = "process_type";
        public static final String ProcessTypeSource = "process_type_source";
        public static final String DoneWithType = "done_with_type";

        public static class ProcessTypeFromSource {
            public static final int fromhome = 0;
            public static final int fromsidebar = 1;
            public static final int fromHomeCard = 2;
            public static final int fromHomeHomeCard = 3;
            public static final int fromScanResultUsageCard = 4;
        }

        public static class Booster {
            public static final String CleanSpace = "booster_clean_space";
        }

        public static class PhoneBoost {
            public static final String CleanSpace = "phone_boost_clean_space";
            public static final String UseMemory = "phone_boost_use_memory";
        }

        public static class Battery {
            public static final String BatteryScanType = "battery_scan_type";
            public static final String SaveTimeHour = "battery_save_time_hour";
            public static final String SaveTimeMinute = "battery_save_time_minute";
            public static final String PhoneTimeOn = "battery_phone_time_on";
            public static final String WifiTimeOn = "battery_wifi_time_on";
            public static final String VidioTimeOn = "battery_video_time_on";
        }

        public static class CpuClean {
            public static final String CPUTempRature = "cpu_temperature";
            public static final String CPUDropedTempRature = "cpu_dropped_temperature";
        }
    }
}
