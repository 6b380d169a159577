/*
 * Lists the saved notes from DatabaseHelperNote, grouped under date headers. Each onResume starts
 * a new FetchNotesDb, so coming back from another screen shows the current rows. onPreExecute
 * hides the empty view and shows the spinner. doInBackground reads all records and flattens them
 * into a single list of SectionItem headers and EntryItem rows. onPostExecute wraps that list in
 * an EntryAdapter in NOTE mode and lets the ListView show the empty view when the list has nothing
 * in it.
 */
package com.landebex.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.landebex.callwriter.MyApplication;
import com.landebex.callwriter.R;
import com.landebex.helpers.DatabaseHelperNote;
import com.landebex.helpers.PaintGetSet;
import com.landebex.sectionlist.EntryAdapter;
import com.landebex.sectionlist.EntryItem;
import com.landebex.sectionlist.Item;
import com.landebex.sectionlist.SectionItem;

import java.util.ArrayList;

public class FragmentTabNotes extends Fragment {
    private ListView listview;
    private ProgressBar pDailog;
    private LinearLayout linerEmptyView;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Filled on the background thread, then handed to the adapter on the UI thread.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private DatabaseHelperNote db;
    /**
     * Replaced on each fetch by whatever getAllContacts returns.
     */
    private ArrayList<PaintGetSet> records = new ArrayList<>();
    Tracker mTracker;
    MyApplication application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseHelperNote(getActivity());

        application = ((MyApplication) getActivity().getApplication());
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Notes List Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        new FetchNotesDb().execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_painted, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        listview = (ListView) rootView.findViewById(R.id.listView_main);
        pDailog = (ProgressBar) rootView.findViewById(R.id.pDailog);
        linerEmptyView = (LinearLayout) rootView.findViewById(R.id.linerEmptyView);
        AdView adView = (AdView) rootView.findViewById(R.id.adView1);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    public static FragmentTabNotes newInstance(int sectionNumber) {
        FragmentTabNotes fragment = new FragmentTabNotes();
        Bundle args = new Bundle();
        // The section number is stored in the arguments bundle, which Android keeps when it
        // re-creates the fragment.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private class FetchNotesDb extends AsyncTask<Void, Void, Void> {
        EntryAdapter adapter;
        /**
         * Date of the most recent header added, compared against each row to decide whether a new
         * header is needed.
         */
        String firstDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden while loading so the empty message does not flash before the data arrives.
            linerEmptyView.setVisibility(View.GONE);
            pDailog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            records.clear();
            // A new list, so the adapter on screen keeps its own until onPostExecute replaces it.
            items = new ArrayList<>();
            records = db.getAllContacts();
            // An empty table adds nothing to items, so the adapter gets an empty list and the
            // empty view shows.
            if (records.size() > 0) {
                firstDate = records.get(0).getDate();
                // The first header is added before the loop, and row 0 matches firstDate, so it
                // gets no second header.
                items.add(new SectionItem(records.get(0).getDate()));
                for (int i = 0; i < records.size(); i++) {
                    // A header is added whenever the date differs from the previous row's date, so
                    // rows dated A, A, B, A give the headers A, B, A; each date gets one header
                    // only if the rows arrive sorted by date.
                    if (!firstDate.equals(records.get(i).getDate())) {
                        items.add(new SectionItem(records.get(i).getDate()));
                        firstDate = records.get(i).getDate();
                    }
                    items.add(new EntryItem(records.get(i).getId(), records.get(i).getName(), records.get(i).getPhoneNo(), records.get(i).getDate(), records.get(i).getTime(), records.get(i).getCallStatus(), records.get(i).getPathPaint()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new EntryAdapter(getActivity(), items, EntryAdapter.NOTE);
            listview.setAdapter(adapter);
            pDailog.setVisibility(View.GONE);
            // Made visible here, but setEmptyView then lets the ListView hide it again whenever
            // the adapter has items.
            linerEmptyView.setVisibility(View.VISIBLE);
            listview.setEmptyView(linerEmptyView);
        }
    }

}
