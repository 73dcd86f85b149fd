/*
 * Receives scan events: start, each scanned file path, final completion, and refresh.
 */
package com.ixvidex.security.Iface;

public interface CleanScanCallBack {
    void onScanStart();
    void onScanFileChange(String filePath);
    void onAllFinish();
    void onRefresh();
}
