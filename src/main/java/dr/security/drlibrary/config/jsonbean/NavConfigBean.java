/*
 * Gson-mapped navigation config; the keys version, md5, size and download_url fill the fields,
 * which otherwise keep 0 or empty-string defaults.
 */
package dr.security.drlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import window.ValidatableConfig;

public class NavConfigBean implements ValidatableConfig {

	@SerializedName("version")
	public Integer version = 0;

	@SerializedName("md5")
	public String md5 = "";

	@SerializedName("size")
	public Integer size = 0;

	@SerializedName("download_url")
	public String downloadurl = "";

	/**
	 * Returns true for every instance, whatever the field values.
	 */
	@Override
	public boolean isValid() {
		return true;
	}
	
	public String getUrl(){
		return downloadurl;
	}

	public String getMd5() {
		return md5;
	}

	public Integer getSize() {
		return size;
	}
}
