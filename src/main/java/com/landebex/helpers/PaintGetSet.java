/*
 * Plain holder of seven string fields, with one getter and one setter each and no checks or
 * defaults, so every field reads null until it is set. Callers fill one per row and hand it to
 * DatabaseHelper or DatabaseHelperNote.addRecord. getAllContacts gives lists of them back with the
 * id filled in.
 */
package com.landebex.helpers;

/**
 * One saved record: a drawing (pathPaint is the image file) or a note (pathPaint is its text).
 */
public class PaintGetSet {
	private String id, name, phoneNo, pathPaint, callStatus, date, time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPathPaint() {
		return pathPaint;
	}

	public void setPathPaint(String pathPaint) {
		this.pathPaint = pathPaint;
	}

	public String getCallStatus() {
		return callStatus;
	}

	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
