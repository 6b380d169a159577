/*
 * Common row type, where isSection separates section rows from entries such as EntryItem.
 */
package com.landebex.sectionlist;

public interface Item {
	public boolean isSection();
}
