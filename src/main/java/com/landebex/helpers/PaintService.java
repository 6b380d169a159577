/*
 * Shows a floating overlay window through the WindowManager where the user can sketch on a canvas
 * or type a note, and stores the result when the service stops. onCreate inflates the layout,
 * wires the tool buttons and a draggable launcher icon, and adds the overlay. onStartCommand
 * copies the phone number and call status from preferences into fields. The shared params object
 * holds the window position and flags, and each change to it is applied with updateViewLayout. On
 * destroy, if anything was drawn or typed, SaveNotes stores the drawing and/or note with contact
 * name, date and time, and may post a notification.
 */
package com.landebex.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.landebex.callwriter.MainActivity;
import com.landebex.callwriter.MyApplication;
import com.landebex.callwriter.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PaintService extends Service {
	private WindowManager windowManager;
	private Prefrences prefs;
	private View mView;
	private ImageView iMageClose, iMageLauncher, iMageText, iMagePaint, iMageErase, iMageDelete;
	/**
	 * True while the paint panel (rElativePaint) is shown; only imageClicked flips it, and the
	 * launcher touch handler reads it to decide whether dragging is allowed and where y goes after
	 * a tap.
	 */
	private Boolean statusHideShowCanvas = false;
	private PaintView viewPaint;
	private RelativeLayout rElativePaint;
	private String mContactNumber, mCallStatus;
	/**
	 * Timestamp of the last ACTION_DOWN on the launcher, compared on ACTION_UP to tell a tap from
	 * a drag.
	 */
	long time;
	WindowManager.LayoutParams params;
	/**
	 * isPaint and isNotepad are always flipped together by the text button, so exactly one of them
	 * is true, starting in paint mode.
	 */
	private boolean isPaint = true;
	private boolean isNotepad = false;
	private EditText etNote;
	// Google Analytics
	 Tracker mTracker;
	 MyApplication application;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The preference reads run in a posted runnable on the main looper, so the fields are
		// filled on a later pass rather than before this method returns; SaveNotes later attaches
		// these values to every saved record.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mContactNumber = prefs.getStringPrefs(Prefrences.KEY_PREFRENCE_PHONE_NO, "");
				mCallStatus = prefs.getStringPrefs(Prefrences.KEY_PREFRENCE_CALL_STATUS, "InComing");
			}
		});
		
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Static flag set in onCreate and cleared in onDestroy, so other classes can check whether the
	 * overlay is up.
	 */
	public static boolean isServiceRunning=false;
	@Override
	public void onCreate() {
		super.onCreate();
		
		application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Call Writer Button Service");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		 isServiceRunning=true;
		prefs = new Prefrences(getApplicationContext());
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mView = View.inflate(this, R.layout.call_paint_view, null);
		// A WRAP_CONTENT window of TYPE_PHONE drawn over other apps; FLAG_NOT_FOCUSABLE keeps the
		// keyboard from targeting it until notepad mode replaces the flags.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		viewPaint = (PaintView) mView.findViewById(R.id.viewPaint);
		etNote = (EditText) mView.findViewById(R.id.etNote);
		iMagePaint = (ImageView) mView.findViewById(R.id.iMagePaint);
		iMageErase = (ImageView) mView.findViewById(R.id.iMageErase);
		iMageDelete = (ImageView) mView.findViewById(R.id.iMageDelete);
		rElativePaint = (RelativeLayout) mView.findViewById(R.id.rElativePaint);
		iMageClose = (ImageView) mView.findViewById(R.id.iMageClose);
		iMageLauncher = (ImageView) mView.findViewById(R.id.iMageLauncher);
		iMageText = (ImageView) mView.findViewById(R.id.iMageText);
		// Stopping the service runs onDestroy, which is where the drawing and note get saved.
		iMageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSelf();
			}
		});

		//change paint color to black
		iMagePaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paint and erase buttons replace each other, the visible one being the tool to
				// switch to; choosing paint sets a black pen of width 5.
				iMageErase.setVisibility(View.VISIBLE);
				iMagePaint.setVisibility(View.GONE);
				viewPaint.setColor(Color.BLACK);
				viewPaint.setStroke(5);
			}
		});

		//change paint color to white
		iMageErase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iMagePaint.setVisibility(View.VISIBLE);
				iMageErase.setVisibility(View.GONE);
				// Erasing is drawing white over the white background, with the width from the
				// ERASER_SIZE preference, default 20.
				viewPaint.setColor(Color.WHITE);
				viewPaint.setStroke(prefs.getIntPrefs(Prefrences.ERASER_SIZE, 20));
			}
		});

		//clear whole paint area for drawn
		iMageDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the canvas and its drawn flag and goes back to the black pen, showing
				// erase as the next tool.
				iMageErase.setVisibility(View.VISIBLE);
				iMagePaint.setVisibility(View.GONE);
				viewPaint.reset();
				viewPaint.setColor(Color.BLACK);
			}
		});
		// The start position is the last saved drag position, defaulting to x 0 and y 120,
		// measured from the left edge.
		params.gravity = Gravity.LEFT;
		params.x = prefs.getIntPrefs(Prefrences.X_POSITION, 0);
		params.y = prefs.getIntPrefs(Prefrences.Y_POSITION, 120);

		
		//Use for Paint Edit and For Notes Creation
		//if isPaint == true then show paint view
		//if isNotepad == true then show text area to type notes
		iMageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switching to paint mode restores FLAG_NOT_FOCUSABLE, hides the note field and
				// closes the keyboard after a 50 ms delay.
				isPaint = !isPaint;
				isNotepad = !isNotepad;
				if (isPaint) {
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					etNote.setVisibility(View.GONE);
					viewPaint.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Code here will run in UI thread
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0);
						}
					}, 50L);

					iMageText.setImageResource(R.drawable.ic_keyboard);
					iMagePaint.setVisibility(View.VISIBLE);
					iMageErase.setVisibility(View.GONE);
					iMageDelete.setVisibility(View.VISIBLE);

					// The new flags only reach the attached window through updateViewLayout.
					windowManager.updateViewLayout(mView, params);

				} else if (isNotepad) {
					// Replacing the flags with FLAG_BLUR_BEHIND drops FLAG_NOT_FOCUSABLE, so the
					// window can take focus and the EditText can receive typing; the keyboard is
					// forced open after 50 ms.
					params.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
					etNote.setVisibility(View.VISIBLE);
					viewPaint.setVisibility(View.GONE);
					etNote.requestFocus();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Code here will run in UI thread
							InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							keyboard.showSoftInput(etNote, InputMethodManager.SHOW_FORCED);

						}
					}, 50L);

					iMageText.setImageResource(R.drawable.ic_paint);

					iMagePaint.setVisibility(View.GONE);
					iMageErase.setVisibility(View.GONE);
					iMageDelete.setVisibility(View.GONE);

					windowManager.updateViewLayout(mView, params);
				}
			}
		});
		
		//Use for draged service to differnet location of screen
		iMageLauncher.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			@Override
			public boolean onTouch(final View v, MotionEvent event) {

				// ACTION_DOWN records where the gesture started, ACTION_MOVE drags the window, and
				// ACTION_UP decides between tap and drag.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						time = System.currentTimeMillis();
						initialX = params.x;
						initialY = params.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();

						return true;
					case MotionEvent.ACTION_UP:

						// A release less than 80 ms after the press is a tap: down at 1000 ms and
						// up at 1060 ms gives 60 and toggles the canvas, after which a shown
						// canvas moves the window to y 0 and a hidden one returns it to the saved
						// y. Anything longer stores the current x and y as the new position.
						if (System.currentTimeMillis() - time < 80) {
							imageClicked();
							if (!statusHideShowCanvas) {
								params.y = prefs.getIntPrefs(Prefrences.Y_POSITION, 120);
							} else {
								params.y = 0;
							}

							windowManager.updateViewLayout(mView, params);
						} else {

							prefs.setIntPrefs(Prefrences.X_POSITION, params.x);
							prefs.setIntPrefs(Prefrences.Y_POSITION, params.y);
						}
						return true;
					case MotionEvent.ACTION_MOVE:
						// Only drag while the canvas is hidden
						if (!statusHideShowCanvas) {
							// New position is the start position plus the finger's movement in raw
							// screen coordinates: from (0, 120), moving 30 right and 40 down gives
							// (30, 160).
							params.x = initialX + (int) (event.getRawX() - initialTouchX);
							params.y = initialY + (int) (event.getRawY() - initialTouchY);
							windowManager.updateViewLayout(mView, params);
						}
						return true;
				}
				// Other actions such as cancel are left unconsumed.
				return false;
			}
		});

		// The overlay is added only after all listeners and the position are set.
		windowManager.addView(mView, params);
		animateIcon();
	}

	/**
	 * Toggles the paint panel. Hiding it restores FLAG_NOT_FOCUSABLE and closes the keyboard;
	 * showing it restores whichever mode is active, and in notepad mode it makes the window
	 * focusable again and opens the keyboard.
	 */
	public void imageClicked() {
		if (statusHideShowCanvas) {
			rElativePaint.setVisibility(View.GONE);
			statusHideShowCanvas = false;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowManager.updateViewLayout(mView, params);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Code here will run in UI thread
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etNote.getWindowToken(), 0);
				}
			}, 50L);
		} else {
			if (isPaint) {
				etNote.setVisibility(View.GONE);
				viewPaint.setVisibility(View.VISIBLE);
			} else if (isNotepad) {
				etNote.setVisibility(View.VISIBLE);
				viewPaint.setVisibility(View.GONE);
				params.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
				etNote.requestFocus();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Code here will run in UI thread
						InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(etNote, InputMethodManager.SHOW_FORCED);
					}
				}, 50L);
				iMageText.setImageResource(R.drawable.ic_paint);
				windowManager.updateViewLayout(mView, params);
			}
			rElativePaint.setVisibility(View.VISIBLE);
			statusHideShowCanvas = true;
		}
	}

	private void animateIcon() {
		// Launcher entrance: scales from nothing to full size about its centre over 1000 ms while
		// rotating a full turn in 100 ms, repeated six more times, for seven turns.
		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation s = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		s.setInterpolator(new BounceInterpolator());
		s.setDuration(1000);

		RotateAnimation r = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		r.setInterpolator(new LinearInterpolator());
		r.setRepeatCount(6);
		r.setDuration(100);
		r.setFillAfter(true);

		animationSet.addAnimation(s);
		animationSet.addAnimation(r);

		iMageLauncher.startAnimation(animationSet);
		iMageLauncher.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 isServiceRunning=false;
		// Saving happens only if something was drawn or the note has non-blank text. execute runs
		// onPreExecute on this thread before returning, so the text and draw status are captured
		// before the view is removed below.
		if ((viewPaint != null && viewPaint.getStatusDraw())
				|| !etNote.getText().toString().trim().equals("")) {
			new SaveNotes().execute();
		}
		if (mView != null)
			windowManager.removeView(mView);
	}

	/**
	 * Reads the UI state on the main thread in onPreExecute, then builds and stores the records
	 * off the main thread.
	 */
	private class SaveNotes extends AsyncTask<Void, Void, Void> {
		String text;
		boolean drawStatus = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			text = etNote.getText().toString().trim();
			drawStatus = viewPaint.getStatusDraw();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String time, date;
			// Time is hour and minute with an AM/PM marker, and the date is weekday, day, month
			// name and year, in the default locale.
			DateFormat dfTime = new SimpleDateFormat("h:mm a");
			time = dfTime.format(Calendar.getInstance().getTime());
			DateFormat dfDate = new SimpleDateFormat("EEE, d MMM yyyy");
			date = dfDate.format(Calendar.getInstance().getTime());
			PaintGetSet getSet = new PaintGetSet();
			getSet.setName(getContactName(getApplicationContext(), mContactNumber));
			getSet.setPhoneNo(mContactNumber);
			getSet.setCallStatus(mCallStatus);
			getSet.setTime(time);
			getSet.setDate(date);
			// The drawing is written as a JPEG named by the current millis; the record is added
			// only when the file was written, and when it fails with no note text the task ends
			// without a notification.
			if (viewPaint != null && drawStatus) {

				getSet.setPathPaint(viewPaint.saveImageToSdCard("" + System.currentTimeMillis()));
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				if (getSet.getPathPaint() != null)
					db.addRecord(getSet);
				else if (text.equals(""))
					return null; // nothing was saved, so no notification
			}
			if (!text.equals("")) {
				// The same record is reused for the note, with its path field holding the note
				// text, so a save with both drawing and text adds one record to each database.
				getSet.setPathPaint(text);
				DatabaseHelperNote db = new DatabaseHelperNote(getApplicationContext());
				db.addRecord(getSet);
			}
			// Notifications are on unless the setting was turned off, the default being true.
			if (prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION,true))
				fireNotification();

			return null;
		}
	}

	/**
	 * Posts a notification that opens MainActivity and clears itself when tapped, with sound and a
	 * blue light blinking 100 ms on and 100 ms off; the fixed id 2 makes a new save replace an
	 * earlier notification still shown.
	 */
	private void fireNotification() {
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// build notification
		NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(getApplicationContext()).setSmallIcon(
				R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
				.setPriority(Notification.PRIORITY_MAX).setContentText(getString(R.string.notes_saved))
				.setAutoCancel(true).setContentIntent(pIntent);

		Notification notify = mBuilder.build();
		notify.defaults |= Notification.DEFAULT_SOUND;
		notify.flags |= Notification.FLAG_SHOW_LIGHTS;
		notify.ledARGB = Color.BLUE;
		notify.ledOnMS = 100;
		notify.ledOffMS = 100;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(2, notify);

	}

	/**
	 * Looks the number up through the PhoneLookup filter URI and returns the first matching
	 * display name, the number itself when no row matches, or null when the query gives no cursor.
	 */
	public String getContactName(final Context context, final String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			} else {
				contactName = phoneNumber;
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return contactName;
	}
}
