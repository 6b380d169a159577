/*
 * While the app is enabled, handles the outgoing-call broadcast. It stores the dialed number and
 * status "OutGoing" in the preferences that CallStateReciever reads on off-hook, then starts
 * PaintService with both.
 */
package com.landebex.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutGoingCallReciever extends BroadcastReceiver {


	private String outGoingNumber;
	private Prefrences prefs;

	@Override
	public void onReceive(Context con, Intent intent) {

		prefs = new Prefrences(con);
		if (prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, true)) {
			try {

				outGoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
				// An empty number saves nothing, and a missing extra ends in the empty catch.
				// Unlike CallStateReciever, the service is started without checking its running
				// flag.
				if (outGoingNumber.trim().length() > 0) {
					prefs.setStringPrefs(Prefrences.KEY_PREFRENCE_PHONE_NO,
							outGoingNumber);
					prefs.setStringPrefs(
							Prefrences.KEY_PREFRENCE_CALL_STATUS, "OutGoing");
					final Intent i = new Intent(con, PaintService.class);
					i.putExtra("KEY_CONTACT_NO", outGoingNumber);
					i.putExtra("KEY_CALL_STATUS", "OutGoing");
					con.startService(i);

				}
			} catch (Exception e) {
			}
		}
	}

}
