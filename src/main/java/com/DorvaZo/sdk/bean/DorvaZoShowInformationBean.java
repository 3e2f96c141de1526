/*
 * Plain holder for the debug overlay: a caller fills each row with its setter and the overlay
 * reads it back with the getter, and nothing here checks, formats or links the rows.
 */
package com.DorvaZo.sdk.bean;

/**
 * One reading of the debug overlay's ten rows, each an HTML text.
 */
public class DorvaZoShowInformationBean {
	/**
	 * Every field starts null and stays so until its setter runs, so a reader must cope with a row
	 * that was never filled.
	 */
	private String version;
	private String totleTime;
	private String frames;
	private String allowMemory;
	private String occupationMemory;
	/**
	 * The rows are all Strings, so figures such as DorvaZoUtils.getCpuUsage's float or its KB
	 * counts must be turned into text before they are set.
	 */
	private String cpu;
	private String battery;
	private String totalTraffic;
	private String thisTimeTraffic;
	private String currentTraffic;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTotleTime() {
		return totleTime;
	}

	public void setTotleTime(String totleTime) {
		this.totleTime = totleTime;
	}

	public String getFrames() {
		return frames;
	}

	public void setFrames(String frames) {
		this.frames = frames;
	}

	public String getAllowMemory() {
		return allowMemory;
	}

	public void setAllowMemory(String allowMemory) {
		this.allowMemory = allowMemory;
	}

	public String getOccupationMemory() {
		return occupationMemory;
	}

	public void setOccupationMemory(String occupationMemory) {
		this.occupationMemory = occupationMemory;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getTotalTraffic() {
		return totalTraffic;
	}

	public void setTotalTraffic(String totalTraffic) {
		this.totalTraffic = totalTraffic;
	}

	public String getThisTimeTraffic() {
		return thisTimeTraffic;
	}

	public void setThisTimeTraffic(String thisTimeTraffic) {
		this.thisTimeTraffic = thisTimeTraffic;
	}

	public String getCurrentTraffic() {
		return currentTraffic;
	}

	public void setCurrentTraffic(String currentTraffic) {
		this.currentTraffic = currentTraffic;
	}
}
