/*
 * Turns a mixed list of Item objects into rows: a SectionItem becomes a date header, and every
 * other item is cast to EntryItem. getView inflates a new view on every call and never reuses
 * convertView, so each row gets fresh listeners bound to its own entry. The mode given at
 * construction fixes what an entry row does for the whole adapter.
 */
package com.landebex.sectionlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landebex.callwriter.PaintViewActivity;
import com.landebex.callwriter.R;
import com.landebex.helpers.DatabaseHelperNote;

import java.util.ArrayList;

/**
 * Shows date headers and saved entries. In PAINT mode a tap opens the drawing; in NOTE mode each
 * entry shows its text and a long press deletes it after asking.
 */
public class EntryAdapter extends ArrayAdapter<Item> {
	/**
	 * Any mode other than PAINT behaves as NOTE, since getView only tests for PAINT.
	 */
	public static final int NOTE = 0;
	public static final int PAINT = 1;

	private final int mode;

	public EntryAdapter(Context context, ArrayList<Item> items, int mode) {
		super(context, 0, items);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		Item item = getItem(position);
		// An item that is not a section and also not an EntryItem fails the cast below.
		if (item.isSection()) {
			View v = inflater.inflate(R.layout.list_item_section, parent, false);
			((TextView) v.findViewById(R.id.tvSection)).setText(((SectionItem) item).title);
			return v;
		}
		final EntryItem entry = (EntryItem) item;
		View v = inflater.inflate(R.layout.list_item_entry, parent, false);
		// Headers count toward the position too. With two backgrounds, position 3 gives 3 % 2 = 1,
		// the dark one, and position 4 gives 0, the light one.
		v.setBackgroundResource(EntryBackgrounds.colors[position % EntryBackgrounds.colors.length]);
		((TextView) v.findViewById(R.id.tvName)).setText(entry.title);
		((TextView) v.findViewById(R.id.tvNumber)).setText(entry.subtitle);
		((TextView) v.findViewById(R.id.tvTime)).setText(entry.time);
		((TextView) v.findViewById(R.id.tvCallStatus)).setText(entry.callStatus);
		if (mode == PAINT) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(getContext(), PaintViewActivity.class);
					// PaintViewActivity reads these keys, so the names must match on both sides.
					i.putExtra("PATH", entry.path);
					i.putExtra("TIME", entry.time);
					i.putExtra("DATE", entry.date);
					i.putExtra("ID", entry.id);
					i.putExtra("NAME", entry.title);
					i.putExtra("PHNO", entry.subtitle);
					getContext().startActivity(i);
				}
			});
		} else {
			TextView tvNote = (TextView) v.findViewById(R.id.tvNote);
			// In note mode the path field carries the note text.
			tvNote.setText(entry.path);
			tvNote.setVisibility(View.VISIBLE);
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					deleteNote(entry);
					return true;
				}
			});
		}
		return v;
	}

	private void deleteNote(final EntryItem entry) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Delete Note!");
		builder.setMessage("Are you sure you want to delete the note?");
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The row leaves the database first and then the adapter, whose remove refreshes
				// the list. The date header stays even when its last entry goes.
				new DatabaseHelperNote(getContext()).deleteNote(entry.id);
				remove(entry);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
}
