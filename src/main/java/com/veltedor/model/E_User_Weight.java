/*
 * Carries one body-composition record for a user on a date, with every measurement held as a
 * string, plus a boolean selection flag. The constructor fills fourteen fields. fatweight is set
 * only through its setter, and mchecked starts false. The class is Serializable, and toString
 * lists every string field but leaves out mchecked.
 */
package com.veltedor.model;

import java.io.Serializable;

public class E_User_Weight implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * No field is parsed or range-checked, so the format and units are whatever callers store.
	 */
	String username,date,weight, fat, muscle, water,bone,metabolism,bmi,age;
    String fatweight,  whr,  protein,  bodyage,  visceralfat;
    /**
     * Not set by the constructor and not printed by toString; it stays false until setMchecked is
     * called.
     */
    boolean mchecked;

	/**
	 * After age the order is whr, protein, bodyage, visceralfat, and fatweight is not taken at
	 * all. Since every argument is a String, passing protein and bodyage in swapped order compiles
	 * and stores each in the other's field.
	 */
	public E_User_Weight(String username, String date, String weight,
			String fat, String musle, String water, String bone,
			String metabolism, String bmi, String age,String whr,String protein,String bodyage,String visceralfat) {
		super();
		this.username = username;
		this.date = date;
		this.weight = weight;
		this.fat = fat;
		// The parameter musle feeds the muscle field.
		this.muscle = musle;
		this.water = water;
		this.bone = bone;
		this.metabolism = metabolism;
		this.bmi = bmi;
		this.age = age;
		this.whr=whr;
		this.protein=protein;
		this.bodyage=bodyage;
		this.visceralfat=visceralfat;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getFat() {
		return fat;
	}
	public void setFat(String fat) {
		this.fat = fat;
	}
	public String getMuscle() {
		return muscle;
	}
	public void setMuscle(String musle) {
		this.muscle = musle;
	}
	public String getWater() {
		return water;
	}
	public void setWater(String water) {
		this.water = water;
	}
	public String getBone() {
		return bone;
	}
	public void setBone(String bone) {
		this.bone = bone;
	}
	public String getMetabolism() {
		return metabolism;
	}
	public void setMetabolism(String metabolism) {
		this.metabolism = metabolism;
	}
	public String getBmi() {
		return bmi;
	}
	public void setBmi(String bmi) {
		this.bmi = bmi;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Returns null unless setFatweight was called, because the constructor never assigns it.
	 */
	public String getFatweight() {
		return fatweight;
	}

	public void setFatweight(String fatweight) {
		this.fatweight = fatweight;
	}

	public String getWhr() {
		return whr;
	}

	public void setWhr(String whr) {
		this.whr = whr;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getBodyage() {
		return bodyage;
	}

	public void setBodyage(String bodyage) {
		this.bodyage = bodyage;
	}

	public String getVisceralfat() {
		return visceralfat;
	}

	public void setVisceralfat(String visceralfat) {
		this.visceralfat = visceralfat;
	}

	/**
	 * Shows fatweight as "null" when it was never set.
	 */
	@Override
	public String toString() {
		return "E_User_Weight [username=" + username + ", date=" + date + ", weight=" + weight + ", fat="
				+ fat + ", muscle=" + muscle + ", water=" + water + ", bone=" + bone + ", metabolism=" + metabolism
				+ ", bmi=" + bmi + ", age=" + age
				+ ", fatweight=" + fatweight
				+ ", whr=" + whr + ", protein=" + protein + ", bodyage=" + bodyage + ", visceralfat=" + visceralfat
				+ "]";
	}
	public boolean getMchecked() {
		return mchecked;
	}
	public void setMchecked(boolean checked) {
		this.mchecked = checked;
	}
}
