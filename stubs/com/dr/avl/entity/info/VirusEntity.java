// Stand-in for the virus engine's VirusEntity (com.dr.avl), which is not served here;
// only its SecurityLevel is used.
package com.dr.avl.entity.info;

public class VirusEntity {

    /**
     * From best to worst. Its string form is what ScanManager stores as the last level.
     */
    public enum SecurityLevel {
        SAFETY, OPTIMIZABLE, RISK, DANGER
    }
}
