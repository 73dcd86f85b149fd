// Stand-in for the virus engine's scan listener (com.dr.avl), which is not served here.
// The scan itself is the app's own ScanManager, which calls this on the main thread.
package com.dr.avl.Iface;

import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.util.Map;

public interface IProcessStateChange {

    /**
     * The scan's stages, in the order they run.
     */
    enum StageType {
        START_VIRUSES, START_PRIVACY, START_GARBAGE
    }

    void onStageChanged(StageType stageType);

    /**
     * progress is a percentage, 0 to 100.
     */
    void onProgressChanged(float progress);

    /**
     * virusList is keyed by the APK's MD5; odd holds the risk (privacy) apps.
     */
    void onVirusScanFinished(Map<String, AppInfo> virusList, Map<String, AppInfo> odd, long scanTime);

    void onPrivacyScanFinished(int count);

    /**
     * count is the junk found, in bytes.
     */
    void onGarbageScanFinished(long count);

    void onScanPackageChanged(String packageName);

    void onVirusDetected();

    void onSecurityLevelChanged(VirusEntity.SecurityLevel from, VirusEntity.SecurityLevel to);
}
