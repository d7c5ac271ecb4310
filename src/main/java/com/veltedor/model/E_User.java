package com.veltedor.model;

import java.io.Serializable;

/**
 * A member of the family: the account user has id "1", the others are added on the members
 * screen. The constructor takes the e_user columns in table order.
 */
public class E_User implements Serializable {
	private static final long serialVersionUID = 1L;
	String id, username, sex, height, weight, birthday, waistline, hips;

	public E_User(String id, String username, String sex, String height, String weight,
			String birthday, String waistline, String hips) {
		this.id = id;
		this.username = username;
		this.sex = sex;
		this.height = height;
		this.weight = weight;
		this.birthday = birthday;
		this.waistline = waistline;
		this.hips = hips;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getSex() {
		return sex;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getWaistline() {
		return waistline;
	}

	public String getHips() {
		return hips;
	}

	@Override
	public String toString() {
		return "E_User [id=" + id + ", username=" + username + ", sex=" + sex + ", height=" + height
				+ ", weight=" + weight + ", birthday=" + birthday + ", waistline=" + waistline
				+ ", hips=" + hips + "]";
	}
}
