/*
 * Keeps typed call notes in its own SQLite database, "callWriterNote", in a "notes" table that has
 * the same layout as the drawing store except for a note column in place of the drawing location.
 * Rows travel as PaintGetSet objects, and the object's paint-path field carries the note text in
 * both directions. Inserts, a newest-first read of all rows and deletion by id each open the
 * writable database. Upgrading drops the table and rebuilds it empty.
 */
package com.landebex.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelperNote extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "callWriterNote";
	// Notes table name
	private static final String TABLE_NOTES = "notes";

	// Notes Table Columns names
	private static final String KEY_DATABASE_ID = "id";
	/**
	 * These names tie the CREATE TABLE statement, the inserts and the cursor lookups together, so
	 * renaming one means changing all three uses.
	 */
	private static final String KEY_DATABASE_NAME = "name";
	private static final String KEY_DATABASE_PHONE_NO = "phone_number";
	private static final String KEY_DATABASE_NOTE = "note";
	private static final String KEY_DATABASE_CALL_STATUS = "call_status";
	private static final String KEY_DATABASE_PAINT_DATE = "paint_date";
	private static final String KEY_DATABASE_PAINT_TIME = "paint_time";

	/**
	 * The separate database name keeps notes apart from the drawings stored by DatabaseHelper,
	 * even though both use a table named "notes".
	 */
	public DatabaseHelperNote(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the autoincrementing id is TEXT, so dates and times are stored as
		// the strings the caller formats.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NOTES + "("
				+ KEY_DATABASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_DATABASE_NAME + " TEXT," + KEY_DATABASE_PHONE_NO
				+ " TEXT," + KEY_DATABASE_NOTE + " TEXT,"
				+ KEY_DATABASE_CALL_STATUS + " TEXT,"
				+ KEY_DATABASE_PAINT_DATE + " TEXT," + KEY_DATABASE_PAINT_TIME
				+ " TEXT)";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);

		// Create tables again
		onCreate(db);
	}

	// Deleting single note
	public void deleteNote(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// For example, deleteNote("5") removes the note with id 5. Ids that were already deleted
		// or never existed match no row.
		db.delete(TABLE_NOTES, KEY_DATABASE_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	// Adding new Note
	public void addRecord(PaintGetSet contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DATABASE_NAME, contact.getName());
		values.put(KEY_DATABASE_PHONE_NO, contact.getPhoneNo());
		// The note text is taken from getPathPaint, since PaintGetSet has no separate note field
		// in this code.
		values.put(KEY_DATABASE_NOTE, contact.getPathPaint());
		values.put(KEY_DATABASE_CALL_STATUS, contact.getCallStatus());
		values.put(KEY_DATABASE_PAINT_DATE, contact.getDate());
		values.put(KEY_DATABASE_PAINT_TIME, contact.getTime());

		// Inserting Row
		db.insert(TABLE_NOTES, null, values);
		db.close(); // Closing database connection
	}

	// Getting All Contacts
	public ArrayList<PaintGetSet> getAllContacts() {
		// The list is newest first because ids only grow, as set by AUTOINCREMENT.
		ArrayList<PaintGetSet> contactList = new ArrayList<PaintGetSet>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NOTES + " ORDER BY "
				+ KEY_DATABASE_ID + " DESC";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				PaintGetSet contact = new PaintGetSet();
				contact.setId(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_ID)));
				contact.setName(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_NAME)));
				contact.setPhoneNo(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PHONE_NO)));
				// The note column is read back into the paint-path field, mirroring addRecord.
				contact.setPathPaint(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_NOTE)));
				contact.setCallStatus(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_CALL_STATUS)));
				contact.setDate(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PAINT_DATE)));
				contact.setTime(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PAINT_TIME)));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return contact list
		return contactList;
	}

}
