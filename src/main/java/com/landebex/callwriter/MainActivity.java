/*
 * Builds the launcher screen: a toolbar set as the action bar and a ViewPager whose adapter makes
 * three pages. The page count and titles come from TAB_TITLES, while getItem picks each page's
 * fragment by position, so the array and the switch have to change together. A fourth title, for
 * instance, would get another settings page from the default branch.
 */
package com.landebex.callwriter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.landebex.fragments.FragmentSettings;
import com.landebex.fragments.FragmentTabNotes;
import com.landebex.fragments.FragmentTabPaintings;

/**
 * The launcher screen: the saved paintings, the saved notes and the settings, one tab each.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order here is the tab order; getCount and getPageTitle both read this array by index.
     */
    private static final int[] TAB_TITLES = {R.string.tab_paintings, R.string.tab_notes, R.string.tab_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs only when a page has no fragment yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Paintings get 1 as the argument and notes get 2.
                        return FragmentTabPaintings.newInstance(position + 1);
                    case 1:
                        return FragmentTabNotes.newInstance(position + 1);
                    default:
                        return new FragmentSettings();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
    }
}
