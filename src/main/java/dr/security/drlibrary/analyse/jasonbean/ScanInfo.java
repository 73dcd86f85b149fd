/*
 * Plain data holder for one phone scan result: scan time, mode and first-scan flag as strings,
 * counts of virus, browser, search, clipboard and risk findings, package-name, name and MD5 lists,
 * and a junk total. The fields are public and also have getters and setters that read and write
 * the same fields, so both routes reach one shared state. No method validates or derives anything.
 */
package dr.security.drlibrary.analyse.jasonbean;

import java.util.List;

/**
 * 手机扫描信息
 *
 */
public class ScanInfo {

     public String  scanTime;           //手机扫描时间

     public String  overType;        //扫描方式

     public String  isFirstScan;    //是否第一次扫描

     /**
      * virusSize is set independently of virusPgList and virusMD5List; nothing here keeps it equal
      * to either list's size.
      */
     public int virusSize;      //	软件病毒数量

     public List<String> virusPgList;      //	安全病毒软件包名

     public List<String> virusMD5List;     //	安全病毒软件MD5

     public int  browserSize;   //	浏览器监测数量

     public int  searchSize;    //	搜索记录监测数量

     public int shearPlateSize;      //	剪切板监测数量

     /**
      * riskSize, riskPgList and riskNameList are likewise set separately, with no length check or
      * index pairing enforced between them.
      */
     public int riskSize;       //	非病毒风险软件数量

     public List<String> riskPgList;       //      安全风险软件包名

     public List<String> riskNameList;     //	安全风险软件名称

     /**
      * Held as a long, unlike the int counters above, so a total beyond the int range still fits.
      */
     public long garbageSize;        //	软件垃圾数量

    public String getScanTime() {
        return scanTime;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public String getOverType() {
        return overType;
    }

    public void setOverType(String overType) {
        this.overType = overType;
    }

    public String getIsFirstScan() {
        return isFirstScan;
    }

    public void setIsFirstScan(String isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public int getVirusSize() {
        return virusSize;
    }

    public void setVirusSize(int virusSize) {
        this.virusSize = virusSize;
    }

    public List<String> getVirusPgList() {
        return virusPgList;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here; the other list setters do the same.
     */
    public void setVirusPgList(List<String> virusPgList) {
        this.virusPgList = virusPgList;
    }

    public List<String> getVirusMD5List() {
        return virusMD5List;
    }

    public void setVirusMD5List(List<String> virusMD5List) {
        this.virusMD5List = virusMD5List;
    }

    public int getBrowserSize() {
        return browserSize;
    }

    public void setBrowserSize(int browserSize) {
        this.browserSize = browserSize;
    }

    public int getSearchSize() {
        return searchSize;
    }

    public void setSearchSize(int searchSize) {
        this.searchSize = searchSize;
    }

    public int getShearPlateSize() {
        return shearPlateSize;
    }

    public void setShearPlateSize(int shearPlateSize) {
        this.shearPlateSize = shearPlateSize;
    }

    public int getRiskSize() {
        return riskSize;
    }

    public void setRiskSize(int riskSize) {
        this.riskSize = riskSize;
    }

    public List<String> getRiskPgList() {
        return riskPgList;
    }

    public void setRiskPgList(List<String> riskPgList) {
        this.riskPgList = riskPgList;
    }

    public List<String> getRiskNameList() {
        return riskNameList;
    }

    public void setRiskNameList(List<String> riskNameList) {
        this.riskNameList = riskNameList;
    }

    public long getGarbageSize() {
        return garbageSize;
    }

    public void setGarbageSize(long garbageSize) {
        this.garbageSize = garbageSize;
    }
     
     
     
}
