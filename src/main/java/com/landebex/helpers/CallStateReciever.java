/*
 * Reacts to phone-state broadcasts while the app's on/off preference is enabled. On ringing it
 * saves the incoming number with status "InComing" and starts PaintService. On off-hook it starts
 * the service with whatever number and status are stored. On idle it stops the service when
 * automatic closing is enabled. The stored number and status are shared with OutGoingCallReciever,
 * which writes them for dialed calls. PaintService's static flag decides whether a start or stop
 * is needed.
 */
package com.landebex.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallStateReciever extends BroadcastReceiver {
	private String mContactNumber = "";
	private Prefrences prefs;

	@Override
	public void onReceive(Context con, Intent intent) {
		prefs = new Prefrences(con);
		// The default of true means the receiver acts until the user switches the app off.
		if (prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, true)) {
			String telephonyState = intent.getExtras().getString(
					TelephonyManager.EXTRA_STATE);
			Log.i("TAG", "mContactNumber: " + mContactNumber);
			mContactNumber = prefs.getStringPrefs(
					Prefrences.KEY_PREFRENCE_PHONE_NO, "");
			if (telephonyState
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
				Log.i("TAG", "Call aa ri hai");
				mContactNumber = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// A ringing broadcast without a number leaves the previously stored number and
				// status in place.
				if (mContactNumber != null && mContactNumber.trim().length() > 0) {
					prefs.setStringPrefs(Prefrences.KEY_PREFRENCE_PHONE_NO,
							mContactNumber);
					prefs.setStringPrefs(
							Prefrences.KEY_PREFRENCE_CALL_STATUS, "InComing");
				}
				// Both start branches check the flag so a call that rings and is then answered
				// starts the service only once.
				if (!isMyServiceRunning()) {
					mContactNumber = prefs.getStringPrefs(
							Prefrences.KEY_PREFRENCE_PHONE_NO, "");
					final Intent i = new Intent(con, PaintService.class);
					i.putExtra("KEY_CONTACT_NO", mContactNumber);
					i.putExtra(
							"KEY_CALL_STATUS",
							prefs.getStringPrefs(
									Prefrences.KEY_PREFRENCE_CALL_STATUS, ""));
					con.startService(i);
				}

			} else if (telephonyState
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				Log.i("TAG", "Call Chuk li");

				// The stored status is reused here, so after a dialed call the service gets
				// "OutGoing" as written by OutGoingCallReciever.
				if (!isMyServiceRunning()) {
					mContactNumber = prefs.getStringPrefs(
							Prefrences.KEY_PREFRENCE_PHONE_NO, "");
					final Intent i = new Intent(con, PaintService.class);
					i.putExtra("KEY_CONTACT_NO", mContactNumber);
					i.putExtra(
							"KEY_CALL_STATUS",
							prefs.getStringPrefs(
									Prefrences.KEY_PREFRENCE_CALL_STATUS, ""));
					con.startService(i);
				}
			} else if (telephonyState
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
				Log.i("TAG", "Call band kar di");

				if (isMyServiceRunning()) {
					// Defaults to true, so the service stops at hang-up unless the user disabled
					// automatic closing.
					if (prefs.getBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, true)) {
						final Intent i = new Intent(con, PaintService.class);
						con.stopService(i);
					}
				}
			}
		}
	}

	private boolean isMyServiceRunning() {
		return PaintService.isServiceRunning;
	}
}
