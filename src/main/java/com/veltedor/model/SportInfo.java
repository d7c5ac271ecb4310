/*
 * Holds one date's activity summary as strings. It covers total distance, calories and steps;
 * minutes and steps split by activity kind; per-hour step and calorie strings; and a data flag.
 * Objects are built either empty, with every field null to be filled through setters, or all at
 * once through the fifteen-argument constructor. Nothing is computed here: steps is stored apart
 * from jogSteps, runSteps and walkSteps, so nothing keeps the total and the parts consistent.
 */
package com.veltedor.model;

public class SportInfo 
{
	String distance;
	String calories;
	String steps;
	String jogMinutes;
	String restMinutes;
	String sleepMinutes;
	String runMinutes;
	String walkMinutes;
	String jogSteps;
	String runSteps;
	String walkSteps;
	String date;
	/**
	 * Kept as one string; any per-hour splitting is left to whoever reads the value.
	 */
	String stepsEveryHour;
	String calsEveryHour;
	String dataflag;
	/**
	 * Leaves every field null, so each getter returns null until its setter has been called.
	 */
	public SportInfo()
	{
		
	}
	/**
	 * Order is distance, calories, steps, then five minute counts (jog, rest, sleep, run, walk),
	 * then three step counts (jog, run, walk), then date, the two hourly strings and dataflag.
	 * Because all fifteen are strings, swapping two compiles silently.
	 */
	public SportInfo(String distance, String calories, String steps, String jogMinutes, String restMinutes, String sleepMinutes, String runMinutes, String walkMinutes, String jogSteps, String runSteps, String walkSteps, String date, String stepsEveryHour, String calsEveryHour, String dataflag) 
	{
		super();
		this.distance = distance;
		this.calories = calories;
		this.steps = steps;
		this.jogMinutes = jogMinutes;
		this.restMinutes = restMinutes;
		this.sleepMinutes = sleepMinutes;
		this.runMinutes = runMinutes;
		this.walkMinutes = walkMinutes;
		this.jogSteps = jogSteps;
		this.runSteps = runSteps;
		this.walkSteps = walkSteps;
		this.date = date;
		this.stepsEveryHour = stepsEveryHour;
		this.calsEveryHour = calsEveryHour;
		this.dataflag = dataflag;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getCalories() {
		return calories;
	}
	public void setCalories(String calories) {
		this.calories = calories;
	}
	public String getSteps() {
		return steps;
	}
	public void setSteps(String steps) {
		this.steps = steps;
	}
	public String getJogMinutes() {
		return jogMinutes;
	}
	public void setJogMinutes(String jogMinutes) {
		this.jogMinutes = jogMinutes;
	}
	
	public String getRestMinutes() {
		return restMinutes;
	}
	public void setRestMinutes(String restMinutes) {
		this.restMinutes = restMinutes;
	}
	public String getSleepMinutes() {
		return sleepMinutes;
	}
	public void setSleepMinutes(String sleepMinutes) {
		this.sleepMinutes = sleepMinutes;
	}
	
	public String getRunMinutes() {
		return runMinutes;
	}
	public void setRunMinutes(String runMinutes) {
		this.runMinutes = runMinutes;
	}
	public String getWalkMinutes() {
		return walkMinutes;
	}
	public void setWalkMinutes(String walkMinutes) {
		this.walkMinutes = walkMinutes;
	}
	public String getJogSteps() {
		return jogSteps;
	}
	public void setJogSteps(String jogSteps) {
		this.jogSteps = jogSteps;
	}
	public String getRunSteps() {
		return runSteps;
	}
	public void setRunSteps(String runSteps) {
		this.runSteps = runSteps;
	}
	public String getWalkSteps() {
		return walkSteps;
	}
	public void setWalkSteps(String walkSteps) {
		this.walkSteps = walkSteps;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getStepsEveryHour() {
		return stepsEveryHour;
	}
	public void setStepsEveryHour(String stepsEveryHour) {
		this.stepsEveryHour = stepsEveryHour;
	}
	public String getCalsEveryHour() {
		return calsEveryHour;
	}
	public void setCalsEveryHour(String calsEveryHour) {
		this.calsEveryHour = calsEveryHour;
	}
	public String getDataflag() {
		return dataflag;
	}
	public void setDataflag(String dataflag) {
		this.dataflag = dataflag;
	}
	/**
	 * Prints all fifteen fields and shows "null" for any never set, for example after the
	 * no-argument constructor.
	 */
	@Override
	public String toString() {
		return "SportInfo [distance=" + distance + ", calories=" + calories + ", steps=" + steps + ", jogMinutes="
				+ jogMinutes + ", restMinutes=" + restMinutes + ", sleepMinutes=" + sleepMinutes + ", runMinutes="
				+ runMinutes + ", walkMinutes=" + walkMinutes + ", jogSteps=" + jogSteps + ", runSteps=" + runSteps
				+ ", walkSteps=" + walkSteps + ", date=" + date + ", stepsEveryHour=" + stepsEveryHour
				+ ", calsEveryHour=" + calsEveryHour + ", dataflag=" + dataflag + "]";
	}
}
