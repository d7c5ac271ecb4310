/*
 * Holds one alarm-style clock entry as seven strings. The constructor sets all of them, and getter
 * and setter pairs read or replace each one. No value is checked, parsed or defaulted, so any
 * string or null passed in is kept as given.
 */
package com.veltedor.model;

import java.io.Serializable;

public class Clocks implements Serializable
{
    /**
     * Fixed version stamp for serialized instances; change it when the field set changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;
    String id;
	String clocktime;
	String week;
	String tag;
	String bell;
	String vib;
	String switchs;
	/**
	 * Arguments are positional strings, so swapping two still compiles and stores each value in
	 * the other's field.
	 */
	public Clocks(String id, String clocktime, String week, String tag, String bell, String vib,
                  String switchs) {
		super();
		this.id = id;
		this.clocktime = clocktime;
		this.week = week;
		this.tag = tag;
		this.bell = bell;
		this.vib = vib;
		this.switchs = switchs;
	}
	public String getClocktime() {
		return clocktime;
	}
	public void setClocktime(String clocktime) {
		this.clocktime = clocktime;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getBell() {
		return bell;
	}
	public void setBell(String bell) {
		this.bell = bell;
	}
	public String getVib() {
		return vib;
	}
	public void setVib(String vib) {
		this.vib = vib;
	}
	public String getSwitchs() {
		return switchs;
	}
	public void setSwitchs(String switchs) {
		this.switchs = switchs;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
