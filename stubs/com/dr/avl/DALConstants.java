// Stand-in for the virus engine's constants (com.dr.avl), which are not served here.
package com.dr.avl;

public class DALConstants {

    /**
     * IGNORED marks an app the user chose to trust (the white list).
     */
    public enum AppType {
        NORMAL, IGNORED
    }
}
