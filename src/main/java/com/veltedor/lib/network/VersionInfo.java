/*
 * Mutable holder for one app update record: version name, update time, download location, message,
 * numeric version code and package file name. Each field is stored and returned by a plain getter
 * and setter, with no checks.
 */
package com.veltedor.lib.network;

public class VersionInfo 
{
	private String version;
	private String updateTime;
	private String downloadURL;
	private String displayMessage;
	/**
	 * Numeric code, 0 until set; the version name is kept separately as text.
	 */
	private int versionCode;
	private String apkName;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String DownloadURL) {
		this.downloadURL = DownloadURL;
	}
	public String getDisplayMessage() {
		return displayMessage;
	}
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}	
}
