/*
 * Holds one list row's call details as seven final strings, set once in the constructor without
 * checks, so null values pass through unchanged.
 */
package com.landebex.sectionlist;

public class EntryItem implements Item{

	public final String id;
	public final String title;
	public final String subtitle;
	public final String date;
	public final String time;
	public final String callStatus;
	public final String path;

	public EntryItem(String id, String title, String subtitle,String date,
			String time,String callStatus,String path) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.date = date;
		this.time = time;
		this.callStatus = callStatus;
		this.path=path;
	}

	/**
	 * A constant false marks this Item as an entry rather than a section.
	 */
	@Override
	public boolean isSection() {
		return false;
	}

}
