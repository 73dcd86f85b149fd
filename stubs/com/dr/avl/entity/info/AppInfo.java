// Stand-in for the virus engine's AppInfo (com.dr.avl), which is not served here.
// It is a plain bean that the app's own ScanManager fills.
package com.dr.avl.entity.info;

import com.dr.avl.DALConstants;

public class AppInfo {
    private String packageName;
    private String appName;
    private String appMd5;
    private String filePath;
    private DALConstants.AppType type = DALConstants.AppType.NORMAL;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    /**
     * The path of the scanned APK file.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DALConstants.AppType getType() {
        return type;
    }

    public void setType(DALConstants.AppType type) {
        this.type = type;
    }
}
