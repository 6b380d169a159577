/*
 * Lists the saved drawings from DatabaseHelper, grouped under date headers, and reloads them on
 * every onResume so that a drawing deleted in its viewer is gone when the user returns.
 * FetchNotesDb runs the load: onPreExecute shows the spinner and hides the empty view.
 * doInBackground turns the records into a single flat list of SectionItem headers, each followed
 * by its EntryItem rows. onPostExecute puts that list into an EntryAdapter in PAINT mode and
 * attaches the empty view.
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
import com.landebex.helpers.DatabaseHelper;
import com.landebex.helpers.PaintGetSet;
import com.landebex.sectionlist.EntryAdapter;
import com.landebex.sectionlist.EntryItem;
import com.landebex.sectionlist.Item;
import com.landebex.sectionlist.SectionItem;

import java.util.ArrayList;

public class FragmentTabPaintings extends Fragment {
    private ListView listview;
    private ProgressBar pDailog;
    private LinearLayout linerEmptyView;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Built on the background thread and read by the adapter once onPostExecute runs.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private DatabaseHelper db;
    /**
     * Holds the rows from the latest getAllContacts call.
     */
    private ArrayList<PaintGetSet> records = new ArrayList<>();
    Tracker mTracker;
    MyApplication application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseHelper(getActivity());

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
                .addTestDevice("C3336309F30DC54F354342E642E8F733")
                .build();
        adView.loadAd(adRequest);
    }

    public static FragmentTabPaintings newInstance(int sectionNumber) {
        FragmentTabPaintings fragment = new FragmentTabPaintings();
        Bundle args = new Bundle();
        // Kept in the arguments bundle so the number survives when the fragment is re-created.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private class FetchNotesDb extends AsyncTask<Void, Void, Void> {
        EntryAdapter adapter;
        /**
         * Tracks the date of the last header emitted while walking the records in order.
         */
        String firstDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The empty message stays hidden during loading, while the spinner is shown.
            linerEmptyView.setVisibility(View.GONE);
            pDailog.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            records.clear();
            // A new list, so the adapter on screen keeps its own until onPostExecute replaces it.
            items = new ArrayList<>();
            records = db.getAllContacts();
            // With no rows, items stays empty, so the ListView shows its empty view after
            // onPostExecute.
            if (records.size() > 0) {
                firstDate = records.get(0).getDate();
                // Row 0's date opens the first section before the loop; inside the loop row 0
                // matches it, so no duplicate header is added.
                items.add(new SectionItem(records.get(0).getDate()));
                for (int i = 0; i < records.size(); i++) {
                    // A new header appears at each change of date between neighbouring rows: dates
                    // A, B, B, C give the headers A, B, C, each followed by its own rows.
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
            adapter = new EntryAdapter(getActivity(), items, EntryAdapter.PAINT);
            listview.setAdapter(adapter);
            pDailog.setVisibility(View.GONE);
            // setEmptyView on the next line takes over this visibility and hides the view again
            // when the adapter has entries.
            linerEmptyView.setVisibility(View.VISIBLE);
            listview.setEmptyView(linerEmptyView);
        }
    }
}
