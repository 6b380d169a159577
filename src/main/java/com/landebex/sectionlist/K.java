package com.landebex.sectionlist;

/**
 * colors is public and not final, so any class can reassign it.
 */
public class K {
	// drawable resource ids
	public static int colors[]=new int[]{2130837619,2130837587};
}
