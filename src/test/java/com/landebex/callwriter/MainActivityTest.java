/*
 * Starts MainActivity on a fresh app and checks the whole first screen: the application class, the
 * toolbar title, the three tab titles in order, the empty view on both list tabs, and the three
 * settings switches, which are all on by default.
 */
package com.landebex.callwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void runTasksInPlace() {
        // Runs every AsyncTask inline on the calling thread, so list loads are finished before any
        // assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startShowsTitleAndThreeTabsWhoseViewsAreMade() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // This fails unless the manifest names MyApplication as the application.
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals("Call Writer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        String[] titles = {"Paintings", "Notes", "Settings"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // The empty view shows because no rows were stored.
        assertEquals(View.VISIBLE, ScreensTest.openTab(activity, 0).findViewById(R.id.linerEmptyView).getVisibility());
        assertEquals(View.VISIBLE, ScreensTest.openTab(activity, 1).findViewById(R.id.linerEmptyView).getVisibility());
        View settings = ScreensTest.openTab(activity, 2);
        for (int id : new int[]{R.id.sWitchApp, R.id.sWitchNotify, R.id.switchCloseAutomatic}) {
            assertTrue(((SwitchCompat) settings.findViewById(id)).isChecked());
        }
    }
}
