/*
 * Holds two drawable ids for entry backgrounds: light at index 0, dark at index 1.
 */
package com.landebex.sectionlist;

import com.landebex.callwriter.R;

public class EntryBackgrounds {
	// drawable resource ids
	public static int colors[]=new int[]{R.drawable.bg_entry_light,R.drawable.bg_entry_dark};
}
