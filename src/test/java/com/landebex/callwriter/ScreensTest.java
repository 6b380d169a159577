/*
 * Exercises the paintings, notes and settings tabs of MainActivity and the single-drawing screen
 * through Robolectric. Rows are put in directly through DatabaseHelper and DatabaseHelperNote. The
 * screens are then opened and their views, stored values and started intents are checked. openTab,
 * record, text and answerDialog are shared steps, and MainActivityTest also uses openTab.
 */
package com.landebex.callwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landebex.helpers.DatabaseHelper;
import com.landebex.helpers.DatabaseHelperNote;
import com.landebex.helpers.PaintGetSet;
import com.landebex.helpers.Prefrences;
import com.landebex.sectionlist.SectionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * These match the date form the service stores, which CallFlowTest formats with "EEE, d MMM
     * yyyy".
     */
    private static final String MONDAY = "Mon, 14 Dec 2026", TUESDAY = "Tue, 15 Dec 2026";
    private Application app;

    @Before
    public void setUp() {
        // Background loads run inline, so rows are on screen as soon as the tab opens.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /** Pages MainActivity to tab i and gives that fragment's view. */
    static View openTab(MainActivity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Selecting the page only queues the fragment work; idling the main looper lets it run, so
        // the fragment has a view.
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        // For a page already made, instantiateItem hands back the existing fragment rather than a
        // new one.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    private static PaintGetSet record(String name, String phoneNo, String path, String date, String time) {
        PaintGetSet record = new PaintGetSet();
        record.setName(name);
        record.setPhoneNo(phoneNo);
        record.setPathPaint(path);
        // All records share the InComing status, so rows differ only in name, number, path, date
        // and time.
        record.setCallStatus("InComing");
        record.setDate(date);
        record.setTime(time);
        return record;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowAndStoreTheSwitchesAndTheEraserSize() {
        Prefrences prefs = new Prefrences(app);
        // The app switch is stored as off before the screen opens, so the switch has to read it
        // back rather than show a default.
        prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, false);
        View settings = openTab(Robolectric.setupActivity(MainActivity.class), 2);
        SwitchCompat app = (SwitchCompat) settings.findViewById(R.id.sWitchApp);
        assertFalse(app.isChecked());
        // Each click flips both the switch and its stored value. The app switch goes to true,
        // while notify and close automatic, which are on by default, go to false.
        app.performClick();
        ((SwitchCompat) settings.findViewById(R.id.sWitchNotify)).performClick();
        ((SwitchCompat) settings.findViewById(R.id.switchCloseAutomatic)).performClick();
        assertTrue(prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, false));
        assertFalse(prefs.getBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION, true));
        assertFalse(prefs.getBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, true));

        View preview = settings.findViewById(R.id.vEraserSize);
        SeekBar slider = (SeekBar) settings.findViewById(R.id.sbEraserSize);
        assertEquals(20, preview.getLayoutParams().width);
        assertEquals(20, slider.getProgress());
        // Moving the slider resizes the preview at once, but the size is stored only when tracking
        // stops, and setProgress alone does not trigger that. This explains the stored value still
        // reading 20 and the direct call to onStopTrackingTouch.
        slider.setProgress(35);
        assertEquals(35, preview.getLayoutParams().width);
        assertEquals(35, preview.getLayoutParams().height);
        assertEquals(20, prefs.getIntPrefs(Prefrences.ERASER_SIZE, 20));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(35, prefs.getIntPrefs(Prefrences.ERASER_SIZE, 20));

        // A second activity reads every value back from the stored preferences.
        View reopened = openTab(Robolectric.setupActivity(MainActivity.class), 2);
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.sWitchApp)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.sWitchNotify)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.switchCloseAutomatic)).isChecked());
        assertEquals(35, reopened.findViewById(R.id.vEraserSize).getLayoutParams().height);
        assertEquals(35, ((SeekBar) reopened.findViewById(R.id.sbEraserSize)).getProgress());
    }

    @Test
    public void paintingsTabListsNewestFirstUnderDateHeadersAndOpensAnEntry() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Ann and Bob share Monday and Cy is on Tuesday, so the list holds 3 entries and 2
        // headers, 5 items in all.
        db.addRecord(record("Ann", "5551234", "/sdcard/a.jpg", MONDAY, "9:00 AM"));
        db.addRecord(record("Bob", "5552345", "/sdcard/b.jpg", MONDAY, "9:30 AM"));
        db.addRecord(record("Cy", "5553456", "/sdcard/c.jpg", TUESDAY, "8:15 AM"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = (ListView) openTab(controller.get(), 0).findViewById(R.id.listView_main);
        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount());
        // Cy, added last, leads under Tuesday; under Monday, Bob at position 3 comes before Ann at
        // 4.
        assertEquals(TUESDAY, ((SectionItem) adapter.getItem(0)).title);
        assertEquals(MONDAY, ((SectionItem) adapter.getItem(2)).title);
        assertEquals(TUESDAY, text(adapter.getView(0, null, list), R.id.tvSection));

        View bob = adapter.getView(3, null, list);
        assertEquals("Bob", text(bob, R.id.tvName));
        assertEquals("5552345", text(bob, R.id.tvNumber));
        assertEquals("9:30 AM", text(bob, R.id.tvTime));
        assertEquals("InComing", text(bob, R.id.tvCallStatus));
        // Backgrounds alternate on the overall position: 3 % 2 = 1 gives dark and 4 % 2 = 0 gives
        // light.
        assertEquals(R.drawable.bg_entry_dark, shadowOf(bob.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_entry_light, shadowOf(adapter.getView(4, null, list).getBackground()).getCreatedFromResId());

        bob.performClick();
        // The row click started PaintViewActivity with all of the entry's fields as extras.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PaintViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/b.jpg", opened.getStringExtra("PATH"));
        assertEquals("9:30 AM", opened.getStringExtra("TIME"));
        assertEquals(MONDAY, opened.getStringExtra("DATE"));
        assertEquals("Bob", opened.getStringExtra("NAME"));
        assertEquals("5552345", opened.getStringExtra("PHNO"));

        // The ID extra is the row id, so Bob's painting is deleted while the screen is paused, and
        // resuming makes the tab reload.
        controller.pause();
        db.deleteNote(opened.getStringExtra("ID"));
        controller.resume();
        // The reload has read the rows but not yet handed them over: the shown list still lays out.
        list.layout(0, 0, list.getWidth(), list.getHeight() - 1);
        // Idling hands over the reloaded rows: Tuesday header, Cy, Monday header, Ann. Ann moves
        // to position 3 and the count drops to 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Ann", text(list.getAdapter().getView(3, null, list), R.id.tvName));
    }

    /** Records every cursor that the helper's queries open from now on. */
    private static List<Cursor> cursorsOf(SQLiteOpenHelper helper) {
        List<Cursor> cursors = new ArrayList<>();
        // Sets a cursor factory on the helper's private open parameters by reflection. Those
        // parameters are read when the database opens, so this must run before the helper's first
        // query. Each cursor is a plain SQLiteCursor, just as without a factory, and is only kept
        // in the list.
        ReflectionHelpers.<SQLiteDatabase.OpenParams.Builder>getField(helper, "mOpenParamsBuilder").setCursorFactory((db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        return cursors;
    }

    @Test
    public void listingTheRowsClosesItsCursor() {
        DatabaseHelper paintings = new DatabaseHelper(app);
        List<Cursor> paintingCursors = cursorsOf(paintings);
        // Each listing opens one cursor, the first in its list, and that cursor must be closed
        // once the rows are read.
        paintings.getAllContacts();
        DatabaseHelperNote notes = new DatabaseHelperNote(app);
        List<Cursor> noteCursors = cursorsOf(notes);
        notes.getAllContacts();
        assertTrue(paintingCursors.get(0).isClosed());
        assertTrue(noteCursors.get(0).isClosed());
    }

    @Test
    public void notesTabShowsTheTextAndDeletesAfterConfirming() {
        DatabaseHelperNote db = new DatabaseHelperNote(app);
        db.addRecord(record("Ann", "5551234", "ring back", MONDAY, "9:00 AM"));
        // Two notes on two days give 2 headers and 2 entries, 4 items. Bob's note, added last,
        // sits at position 1 under Tuesday.
        db.addRecord(record("Bob", "5552345", "send the report", TUESDAY, "8:15 AM"));
        ListView list = (ListView) openTab(Robolectric.setupActivity(MainActivity.class), 1).findViewById(R.id.listView_main);
        assertEquals(4, list.getAdapter().getCount());
        View bob = list.getAdapter().getView(1, null, list);
        assertEquals("send the report", text(bob, R.id.tvNote));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.tvNote).getVisibility());

        bob.performLongClick();
        // Cancel leaves both the stored notes and the list as they were.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getAllContacts().size());
        assertEquals(4, list.getAdapter().getCount());

        // The same row view still carries its long-press listener.
        bob.performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ArrayList<PaintGetSet> left = db.getAllContacts();
        assertEquals(1, left.size());
        assertEquals("Ann", left.get(0).getName());
        // The Tuesday header stays with no entry under it, so Ann's note moves from position 3 to
        // 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("ring back", text(list.getAdapter().getView(2, null, list), R.id.tvNote));
    }

    private PaintViewActivity openDrawing(File image, String id) {
        // These are the same extras that tapping an entry in the paintings list sends.
        Intent intent = new Intent(app, PaintViewActivity.class).putExtra("PATH", image.getAbsolutePath())
                .putExtra("TIME", "9:30 AM").putExtra("DATE", MONDAY).putExtra("ID", id)
                .putExtra("NAME", "Bob").putExtra("PHNO", "5552345");
        return Robolectric.buildActivity(PaintViewActivity.class, intent).setup().get();
    }

    @Test
    public void drawingScreenShowsSharesAndDeletesTheImage() throws Exception {
        File image = new File(app.getFilesDir(), "bob.jpg");
        // Writes a real 4x4 JPEG so the screen has a file to decode and later to delete.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(image));
        DatabaseHelper db = new DatabaseHelper(app);
        db.addRecord(record("Bob", "5552345", image.getAbsolutePath(), MONDAY, "9:30 AM"));
        String id = db.getAllContacts().get(0).getId();
        PaintViewActivity activity = openDrawing(image, id);
        // A non-null drawable means the file at PATH was decoded.
        assertNotNull(((ImageView) activity.findViewById(R.id.iMagePaint)).getDrawable());
        assertEquals("Bob", activity.getSupportActionBar().getTitle());
        // The title is NAME, and the subtitle is TIME and DATE joined by a space.
        assertEquals("9:30 AM " + MONDAY, activity.getSupportActionBar().getSubtitle());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the file as a file URI stream
        // and a text built from the time, the date and the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.share_note) + " 9:30 AM on " + MONDAY));
        assertTrue(text.endsWith(app.getString(R.string.link_app) + app.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Cancelling keeps the file, the row and the screen.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(image.exists());
        assertEquals(1, db.getAllContacts().size());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Confirming removes the file and the row by ID, then finishes the screen.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(image.exists());
        assertTrue(db.getAllContacts().isEmpty());
        assertTrue(activity.isFinishing());

        // Reopens with the same extras after the file is gone. Share then only shows a toast and
        // starts nothing, and home still finishes.
        PaintViewActivity gone = openDrawing(image, id);
        shadowOf(gone).clickMenuItem(R.id.action_share);
        assertEquals("Image not exist!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gone).getNextStartedActivity());
        shadowOf(gone).clickMenuItem(android.R.id.home);
        assertTrue(gone.isFinishing());
    }
}
