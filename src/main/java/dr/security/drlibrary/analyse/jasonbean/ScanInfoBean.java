/*
 * Scan summary bean whose virus list is built from AppInfo entries: setVirusInfos turns each
 * AppInfo into a VirusInfo that keeps only its package name and MD5. The other fields are simple
 * values with plain accessors, and the ints stay 0 until set.
 */
package dr.security.drlibrary.analyse.jasonbean;

import com.dr.avl.entity.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanInfoBean {
	private String type;
	private String scanTime;
	private int scanFinish;
	private int isFirstScan; // 是否第一次扫描
	private int fileNum; //扫描文件数量，默认值为0
	private int virusNum; // 扫描到病毒数量，默认值为0
	private List<VirusInfo> virusInfos;//病毒列表

	/**
	 * Non-static inner class, so each VirusInfo keeps a reference to its enclosing ScanInfoBean
	 * and can only be created through an outer instance.
	 */
	public class VirusInfo {
		private String pkgName;
		private String md5;

		public VirusInfo(String pkgName, String md5) {
			this.pkgName = pkgName;
			this.md5 = md5;
		}

		public String getPkgName() {
			return pkgName;
		}

		public void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public int getScanFinish() {
		return scanFinish;
	}

	public void setScanFinish(int scanFinish) {
		this.scanFinish = scanFinish;
	}

	public int getIsFirstScan() {
		return isFirstScan;
	}

	public void setIsFirstScan(int isFirstScan) {
		this.isFirstScan = isFirstScan;
	}

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	public int getVirusNum() {
		return virusNum;
	}

	public void setVirusNum(int virusNum) {
		this.virusNum = virusNum;
	}

	/**
	 * Returns null until setVirusInfos has been called.
	 */
	public List<VirusInfo> getVirusInfos() {
		return virusInfos;
	}

	public void setVirusInfos(List<AppInfo> mVirusAppInfos) {
		// Always replaces the list with a new one, so a null argument yields an empty list rather
		// than null, and earlier entries are discarded.
		this.virusInfos = new ArrayList<VirusInfo>();
		if(mVirusAppInfos != null) {
			for (AppInfo mVirusAppInfo : mVirusAppInfos) {
				this.virusInfos.add(new VirusInfo(mVirusAppInfo.getPackageName(), mVirusAppInfo.getAppMd5()));
			}
		}
		
	}
}
