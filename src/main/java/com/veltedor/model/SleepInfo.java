/*
 * Holds one day's sleep summary as strings. The two constructors fill different subsets. The
 * seven-argument one sets awarenessSleep and activeSleep and leaves sleepData null. The
 * six-argument one sets sleepData and leaves awarenessSleep and activeSleep null. toString prints
 * all eight fields, nulls included.
 */
package com.veltedor.model;

public class SleepInfo
{
	String date;
	String deepSleep;
	String lightSleep;
	String sleepData;
	String dataflag;
	String awakeCount;
	String awarenessSleep;
	String activeSleep;
	
	/**
	 * Here awakeCount comes before dataflag, while the other constructor takes dataflag first, so
	 * moving a call between the two needs those arguments reordered.
	 */
	public SleepInfo(String date, String deepSleep, String lightSleep, String awarenessSleep, String activeSleep, String awakeCount,String dataflag) 
	{
		super();
		this.date = date;
		this.deepSleep = deepSleep;
		this.lightSleep = lightSleep;
		this.awarenessSleep = awarenessSleep;
		this.activeSleep = activeSleep;
		this.awakeCount = awakeCount;
		this.dataflag = dataflag;
	}
	/**
	 * Both constructors take only strings, so the overload is chosen by argument count alone; six
	 * arguments select this one.
	 */
	public SleepInfo(String date, String deepSleep, String lightSleep, String sleepData, String dataflag, String awakeCount) {
		super();
		this.date = date;
		this.deepSleep = deepSleep;
		this.lightSleep = lightSleep;
		this.sleepData = sleepData;
		this.dataflag = dataflag;
		this.awakeCount = awakeCount;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDeepSleep() {
		return deepSleep;
	}
	public void setDeepSleep(String deepSleep) {
		this.deepSleep = deepSleep;
	}
	public String getLightSleep() {
		return lightSleep;
	}
	public void setLightSleep(String lightSleep) {
		this.lightSleep = lightSleep;
	}
	public String getAwarenessSleep() {
		return awarenessSleep;
	}
	public void setAwarenessSleep(String awarenessSleep) {
		this.awarenessSleep = awarenessSleep;
	}
	public String getActiveSleep() {
		return activeSleep;
	}
	public void setActiveSleep(String activeSleep) {
		this.activeSleep = activeSleep;
	}
	public String getAwakeCount() {
		return awakeCount;
	}
	public void setAwakeCount(String awakeCount) {
		this.awakeCount = awakeCount;
	}
	public String getSleepData() {
		return sleepData;
	}
	public void setSleepData(String sleepData) {
		this.sleepData = sleepData;
	}

	@Override
	public String toString() {
		// An object built with the other constructor prints sleepData=null, and one built with
		// this one prints awarenessSleep=null and activeSleep=null.
		return "SleepInfo [date=" + date + ", deepSleep=" + deepSleep + ", lightSleep=" + lightSleep
				+ ", awarenessSleep=" + awarenessSleep + ", activeSleep=" + activeSleep + ", awakeCount=" + awakeCount
				+ ", sleepData=" + sleepData + ", dataflag=" + dataflag + "]";
	}
	public String getDataflag() {
		return dataflag;
	}
	public void setDataflag(String dataflag) {
		this.dataflag = dataflag;
	}
}
