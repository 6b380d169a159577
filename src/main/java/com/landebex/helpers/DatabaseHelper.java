/*
 * Keeps saved call drawings in the SQLite database "callWriter", in a table "notes" that has one
 * text row per PaintGetSet: name, number, drawing location, call status, date and time. addRecord
 * inserts a row, getAllContacts reads every row back newest first, and deleteNote removes one row
 * by id. Each write method opens the writable database and closes it after its single statement. A
 * version change drops and recreates the table, so every stored row is lost.
 */
package com.landebex.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "callWriter";

	// Notes table name
	private static final String TABLE_NOTES = "notes";

	// Notes Table Columns names
	private static final String KEY_DATABASE_ID = "id";
	/**
	 * Column names must match the schema built in onCreate and the lookups in getAllContacts.
	 */
	private static final String KEY_DATABASE_NAME = "name";
	private static final String KEY_DATABASE_PHONE_NO = "phone_number";
	private static final String KEY_DATABASE_PAINT_LOCATION = "paint_location";
	private static final String KEY_DATABASE_CALL_STATUS = "call_status";
	private static final String KEY_DATABASE_PAINT_DATE = "paint_date";
	private static final String KEY_DATABASE_PAINT_TIME = "paint_time";

	/**
	 * SQLiteOpenHelper creates the database file lazily, so onCreate runs on the first
	 * getWritableDatabase call, not here.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT makes SQLite hand out ever larger ids that are not reused after deletes,
		// which keeps "ORDER BY id DESC" in insertion order.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NOTES + "("
				+ KEY_DATABASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_DATABASE_NAME + " TEXT," + KEY_DATABASE_PHONE_NO
				+ " TEXT," + KEY_DATABASE_PAINT_LOCATION + " TEXT,"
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
		// The id is bound as an argument rather than concatenated. For example, deleteNote("3")
		// removes the row with id 3, and an id with no matching row deletes nothing.
		db.delete(TABLE_NOTES, KEY_DATABASE_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	// Adding new Note
	public void addRecord(PaintGetSet contact) {
		// No id is put into the values, so SQLite assigns the next one on insert.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DATABASE_NAME, contact.getName());
		values.put(KEY_DATABASE_PHONE_NO, contact.getPhoneNo());
		// The drawing's path string is stored as text; the drawing itself is not kept in the
		// table.
		values.put(KEY_DATABASE_PAINT_LOCATION, contact.getPathPaint());
		values.put(KEY_DATABASE_CALL_STATUS, contact.getCallStatus());
		values.put(KEY_DATABASE_PAINT_DATE, contact.getDate());
		values.put(KEY_DATABASE_PAINT_TIME, contact.getTime());

		// Inserting Row
		db.insert(TABLE_NOTES, null, values);
		db.close(); // Closing database connection
	}

	// Getting All Contacts
	public ArrayList<PaintGetSet> getAllContacts() {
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
				// The integer id is read back as a string, which is the form deleteNote accepts.
				contact.setId(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_ID)));
				contact.setName(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_NAME)));
				contact.setPhoneNo(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PHONE_NO)));
				contact.setPathPaint(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PAINT_LOCATION)));
				contact.setCallStatus(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_CALL_STATUS)));
				contact.setDate(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PAINT_DATE)));
				contact.setTime(cursor.getString(cursor
						.getColumnIndex(KEY_DATABASE_PAINT_TIME)));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before the list is returned, because each PaintGetSet already holds
		// copies of the column values.
		cursor.close();

		// return contact list
		return contactList;
	}

}
