package com.veltedor.model;

/**
 * One row of the body-composition report: its icon, its name and its value.
 */
public class ElementIndex {
	int draw;
	String name;
	String value;

	public ElementIndex(int draw, String name, String value) {
		this.draw = draw;
		this.name = name;
		this.value = value;
	}

	public int getDraw() {
		return draw;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
