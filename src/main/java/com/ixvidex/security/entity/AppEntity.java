package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;

import window.ProcessInfo;

public class AppEntity {

    /**
     * What a result page was opened for.
     */
    public enum ProcessType {
        SECURITY_SCAN,
        DEEP_SCAN,
        CLEAN,
        PHONE_BOOST,
        BATTERY,
        CPU_COOLER
    }

    /**
     * A running app as the cooler and booster lists show it; rows start selected. Two wrappers of
     * the same package are equal, so a package is listed once.
     */
    public static class ProcessInfoWrapper {
        public ProcessInfo processInfo;
        public Drawable appIcon;
        public boolean selected = true;

        @Override
        public boolean equals(Object o) {
            return o instanceof ProcessInfoWrapper
                    && processInfo.getPackageName().equals(((ProcessInfoWrapper) o).processInfo.getPackageName());
        }

        @Override
        public int hashCode() {
            return processInfo.getPackageName().hashCode();
        }
    }

    public static class AppSetItem {
    }
}
