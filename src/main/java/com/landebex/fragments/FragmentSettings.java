/*
 * Settings screen that binds three on/off switches and an eraser-size slider to values kept in
 * Prefrences. onCreateView calls initViews, which finds the widgets and loads the ad. initViews
 * then calls initObjects, which copies the stored values into the widgets, and initObjects calls
 * initListners last. Because the listeners are attached only after setChecked and setProgress have
 * run, loading the stored values triggers no callbacks and writes nothing back. Each switch saves
 * its state the moment it changes. The slider resizes a preview square while it is dragged and
 * saves its value only when the touch ends.
 */
package com.landebex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.landebex.callwriter.MyApplication;
import com.landebex.callwriter.R;
import com.landebex.helpers.Prefrences;

public class FragmentSettings extends Fragment {
    private SwitchCompat sWitchApp, sWitchNotify, sWitchCloseAutomatic;
    MyApplication application;
    Tracker mTracker;
    private Prefrences prefs;
    View vEraserSize;
    SeekBar sbEraserSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is not null in onCreate because the fragment is already attached to its
        // activity.
        application = ((MyApplication) getActivity().getApplication());
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Settings Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        sWitchApp = (SwitchCompat) rootView.findViewById(R.id.sWitchApp);
        sWitchNotify = (SwitchCompat) rootView.findViewById(R.id.sWitchNotify);
        sWitchCloseAutomatic = (SwitchCompat) rootView.findViewById(R.id.switchCloseAutomatic);
        vEraserSize = rootView.findViewById(R.id.vEraserSize);
        sbEraserSize = (SeekBar) rootView.findViewById(R.id.sbEraserSize);
        AdView adView = (AdView) rootView.findViewById(R.id.adView2);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("C3336309F30DC54F354342E642E8F733")
                .build();
        adView.loadAd(adRequest);
        // Must run after every findViewById above, because it sets the state of those widgets.
        initObjects();
    }


    private void initObjects() {
        // Created here and used by every listener that initListners attaches.
        prefs = new Prefrences(getActivity());

        // All three switches read with a default of true, so they show as on until the user turns
        // them off.
        if (prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, true)) {
            sWitchApp.setChecked(true);
        } else {
            sWitchApp.setChecked(false);

        }
        if (prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION, true)) {
            sWitchNotify.setChecked(true);
        } else {
            sWitchNotify.setChecked(false);

        }
        if (prefs.getBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, true)) {
            sWitchCloseAutomatic.setChecked(true);
        } else {
            sWitchCloseAutomatic.setChecked(false);

        }
        // Width and height both come from the stored eraser size in pixels, default 20; a stored
        // 35 gives a 35 by 35 square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                prefs.getIntPrefs(Prefrences.ERASER_SIZE, 20),
                prefs.getIntPrefs(Prefrences.ERASER_SIZE, 20)
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        vEraserSize.setLayoutParams(params);
        // The listener is not yet attached, so this sets the thumb without resizing the preview or
        // saving anything; SeekBar clamps a value above its max.
        sbEraserSize.setProgress(prefs.getIntPrefs(Prefrences.ERASER_SIZE, 20));
        // Attached last so that the initial setChecked and setProgress calls above fire no change
        // callbacks.
        initListners();
    }

    private void initListners() {
        sWitchApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the switch state under its key each time it flips.
                if (isChecked == true) {
                    prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, true);
                } else {
                    prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, false);
                }
            }
        });
        sWitchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION, true);
                } else {
                    prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION, false);

                }
            }
        });
        sWitchCloseAutomatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    prefs.setBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, true);
                } else {
                    prefs.setBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, false);
                }
            }
        });
        sbEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live preview only, and nothing is saved; a progress of 0 gives a zero-size,
                // invisible square.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(progress, progress);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                vEraserSize.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved once when the drag ends rather than at every step of the drag.
                prefs.setIntPrefs(Prefrences.ERASER_SIZE, seekBar.getProgress());

            }
        });
    }

}
