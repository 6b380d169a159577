package com.landebex.callwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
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
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void startShowsTitleAndThreeTabsWhoseViewsAreMade() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals("Call Writer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        String[] titles = {"Paintings", "Notes", "Settings"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            View view = shown.getView();
            if (i < 2) {
                assertEquals(View.VISIBLE, view.findViewById(R.id.linerEmptyView).getVisibility());
            } else {
                for (int id : new int[]{R.id.sWitchApp, R.id.sWitchNotify, R.id.switchCloseAutomatic}) {
                    assertTrue(((SwitchCompat) view.findViewById(id)).isChecked());
                }
            }
        }
    }
}
