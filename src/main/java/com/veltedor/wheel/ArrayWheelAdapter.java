package com.veltedor.wheel;

/** The items of a TimerWheelView, from an array. */
public class ArrayWheelAdapter<T> {
	final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
