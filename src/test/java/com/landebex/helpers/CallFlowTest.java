/*
 * Drives the call flow end to end. Phone-state and outgoing-call broadcasts go to the app's
 * receivers, and the test checks which PaintService start they queue and what they store in
 * Prefrences. The service is then started by hand through a ServiceController with that same
 * intent, and its overlay is found in the window manager and worked with touch events. Destroying
 * the service shows what gets saved and notified. tearDown destroys any service still held, so its
 * onDestroy runs in every test.
 */
package com.landebex.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.landebex.callwriter.MainActivity;
import com.landebex.callwriter.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private Application app;
    private Prefrences prefs;
    /**
     * Set by startService and cleared by endService, so tearDown never destroys the same service
     * twice.
     */
    private ServiceController<PaintService> service;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = new Prefrences(app);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passing null leaves out the number extra, which exercises the fallback to the stored number.
     */
    private void phoneState(String state, String number) {
        Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(i);
        // Idling lets the broadcast reach its receiver before the test looks at started services.
        idle();
    }

    private void outgoing(String number) {
        Intent i = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        if (number != null) i.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendBroadcast(i);
        idle();
    }

    private void assertStarted(String number, String status) {
        // Takes the next queued start, so each call checks the starts in the order they happened.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PaintService.class.getName(), started.getComponent().getClassName());
        assertEquals(number, started.getStringExtra("KEY_CONTACT_NO"));
        assertEquals(status, started.getStringExtra("KEY_CALL_STATUS"));
    }

    private void startService(Intent intent) {
        // Creates the service and then delivers the intent as a first start with startId 1.
        // Because the intent is the receiver's, the service sees the number and status extras.
        service = Robolectric.buildService(PaintService.class, intent).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void ringingStoresTheNumberAndStartsTheService() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // A first ringing call stores the number and starts the service with status InComing.
        assertStarted("5551234", "InComing");
        assertEquals("5551234", prefs.getStringPrefs(Prefrences.KEY_PREFRENCE_PHONE_NO, ""));

        // Without a number, the receiver falls back to the stored one.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertStarted("5551234", "InComing");

        // With the app switched off nothing starts, and the stored number keeps its old value.
        prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTING_ON_OFF_APP, false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("5551234", prefs.getStringPrefs(Prefrences.KEY_PREFRENCE_PHONE_NO, ""));
    }

    @Test
    public void outgoingCallStoresTheNumberAndStartsTheService() {
        outgoing("5550000");
        assertStarted("5550000", "OutGoing");
        assertEquals("OutGoing", prefs.getStringPrefs(Prefrences.KEY_PREFRENCE_CALL_STATUS, ""));

        // A blank or missing outgoing number starts nothing.
        outgoing("  ");
        outgoing(null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offHookStartsTheServiceOnlyWhenItIsNotRunning() {
        outgoing("5550000");
        // Drops the start that the outgoing call queued, so the next check sees only the off-hook
        // start.
        shadowOf(app).clearStartedServices();
        // Off hook carries no number, so the start reuses the stored number and status.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertStarted("5550000", "OutGoing");

        startService(new Intent(app, PaintService.class));
        // Once PaintService is running, off hook queues no second start.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void idleStopsTheRunningServiceWhenCloseAutomaticallyIsOn() {
        callWith("5551234");
        // With close automatic off, the idle state stops nothing; once it is switched on, idle
        // stops PaintService.
        prefs.setBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, false);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStoppedService());

        prefs.setBooleanPrefs(Prefrences.CLOSE_AUTOMATIC, true);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(PaintService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The event goes straight to the view and is
        // recycled afterwards.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down and up come at the same point back to back, unlike the drag in
     * overlayMovesOpensDrawsAndCloses, which moves and waits in between.
     */
    private void tap(View launcher) {
        touch(launcher, MotionEvent.ACTION_DOWN, 0, 0);
        touch(launcher, MotionEvent.ACTION_UP, 0, 0);
        idle();
    }

    private static void stroke(View viewPaint) {
        // A short line from (5, 5) to (20, 20), enough to leave something drawn.
        touch(viewPaint, MotionEvent.ACTION_DOWN, 5, 5);
        touch(viewPaint, MotionEvent.ACTION_MOVE, 20, 20);
        touch(viewPaint, MotionEvent.ACTION_UP, 20, 20);
    }

    private static int drawableId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static Paint strokePaint(PaintView view) throws Exception {
        // Reads PaintView's private field named paint, so renaming that field breaks these tests.
        Field paint = PaintView.class.getDeclaredField("paint");
        paint.setAccessible(true);
        return (Paint) paint.get(view);
    }

    private View overlay() {
        // The first view the window manager holds, which in these tests is the overlay the service
        // added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
    }

    @Test
    public void overlayMovesOpensDrawsAndCloses() throws Exception {
        prefs.setIntPrefs(Prefrences.X_POSITION, 10);
        prefs.setIntPrefs(Prefrences.Y_POSITION, 200);
        prefs.setIntPrefs(Prefrences.ERASER_SIZE, 33);
        View root = callWith("5551234");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // The stored position is applied when the overlay is added.
        assertEquals(10, params.x);
        assertEquals(200, params.y);

        View launcher = root.findViewById(R.id.iMageLauncher);
        // Dragging from (100, 100) to (130, 150) moves the window by (30, 50), from (10, 200) to
        // (40, 250), and the new position is also stored.
        touch(launcher, MotionEvent.ACTION_DOWN, 100, 100);
        touch(launcher, MotionEvent.ACTION_MOVE, 130, 150);
        // Lets time pass between down and up, which tap() never does.
        Thread.sleep(100);
        touch(launcher, MotionEvent.ACTION_UP, 130, 150);
        assertEquals(40, params.x);
        assertEquals(250, params.y);
        assertEquals(40, prefs.getIntPrefs(Prefrences.X_POSITION, 0));
        assertEquals(250, prefs.getIntPrefs(Prefrences.Y_POSITION, 0));

        View canvasArea = root.findViewById(R.id.rElativePaint);
        tap(launcher);
        assertEquals(View.VISIBLE, canvasArea.getVisibility());
        // Opening the drawing area moves the window to y 0; closing it later restores the stored
        // 250.
        assertEquals(0, params.y);

        PaintView viewPaint = (PaintView) root.findViewById(R.id.viewPaint);
        View pen = root.findViewById(R.id.iMagePaint);
        View eraser = root.findViewById(R.id.iMageErase);
        // The eraser paints white at the stored eraser size, 33, and swaps itself for the pen
        // button. The pen paints black at width 5.
        eraser.performClick();
        assertEquals(View.VISIBLE, pen.getVisibility());
        assertEquals(View.GONE, eraser.getVisibility());
        assertEquals(Color.WHITE, strokePaint(viewPaint).getColor());
        assertEquals(33f, strokePaint(viewPaint).getStrokeWidth(), 0f);
        pen.performClick();
        assertEquals(View.GONE, pen.getVisibility());
        assertEquals(Color.BLACK, strokePaint(viewPaint).getColor());
        assertEquals(5f, strokePaint(viewPaint).getStrokeWidth(), 0f);

        stroke(viewPaint);
        // A stroke sets the drawn flag, and the delete button clears it.
        assertTrue(viewPaint.getStatusDraw());
        root.findViewById(R.id.iMageDelete).performClick();
        assertFalse(viewPaint.getStatusDraw());

        View text = root.findViewById(R.id.iMageText);
        View note = root.findViewById(R.id.etNote);
        // The text button toggles between the note field and the drawing view and shows the icon
        // of the mode it would switch to.
        text.performClick();
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals(View.GONE, viewPaint.getVisibility());
        assertEquals(R.drawable.ic_paint, drawableId(text));
        text.performClick();
        assertEquals(View.GONE, note.getVisibility());
        assertEquals(View.VISIBLE, viewPaint.getVisibility());
        assertEquals(R.drawable.ic_keyboard, drawableId(text));

        tap(launcher);
        assertEquals(View.GONE, canvasArea.getVisibility());
        assertEquals(250, params.y);

        root.findViewById(R.id.iMageClose).performClick();
        // Close stops the service from inside, not through the test's controller.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** The device's contacts, as far as these tests need them: one contact, Ann, at 5551234. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only 5551234 gets a name; any other number gets an empty cursor, so no contact is
            // found.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if ("5551234".equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Ann"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private View callWith(String number) {
        // The service starts with exactly the intent the receiver queued for the ringing call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        startService(shadowOf(app).getNextStartedService());
        return overlay();
    }

    private void endService() {
        // Destroying the service is what saves the drawing and the note, so every check on saved
        // data comes after this.
        service.destroy();
        service = null;
    }

    private Notification savedNotification() {
        // Reads the notification posted under id 2, or null when none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void endingTheServiceSavesTheDrawingAndTheNoteAndNotifies() throws Exception {
        // Registers the contacts provider under the contacts authority, so the number looks up as
        // Ann.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        View root = callWith("5551234");
        tap(root.findViewById(R.id.iMageLauncher));
        stroke(root.findViewById(R.id.viewPaint));
        ((EditText) root.findViewById(R.id.etNote)).setText(" call back ");
        endService();

        ArrayList<PaintGetSet> paintings = new DatabaseHelper(app).getAllContacts();
        assertEquals(1, paintings.size());
        PaintGetSet painting = paintings.get(0);
        assertEquals("Ann", painting.getName());
        assertEquals("5551234", painting.getPhoneNo());
        assertEquals("InComing", painting.getCallStatus());
        // The date is today's in "EEE, d MMM yyyy" form. The time is the hour, the minutes and a
        // word such as AM.
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()), painting.getDate());
        assertTrue(painting.getTime().matches("\\d{1,2}:\\d{2} \\S+"));
        File jpeg = new File(painting.getPathPaint());
        // Drawings go under .CallWriter/notes in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".CallWriter/notes"), jpeg.getParentFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // Reading two bytes fails on an empty file, and both bytes must then match the fixed
            // leading pair below.
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        ArrayList<PaintGetSet> notes = new DatabaseHelperNote(app).getAllContacts();
        assertEquals(1, notes.size());
        assertEquals("call back", notes.get(0).getPathPaint());
        assertEquals("Ann", notes.get(0).getName());

        Notification notification = savedNotification();
        assertEquals(app.getString(R.string.notes_saved), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void onlyWhatWasMadeIsSavedAndNotifiedAsSet() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        callWith("5557777");
        // A call that ends with nothing drawn or written saves no note and posts no notification.
        endService();
        assertTrue(new DatabaseHelperNote(app).getAllContacts().isEmpty());
        assertNull(savedNotification());

        prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION, false);
        ((EditText) callWith("5557777").findViewById(R.id.etNote)).setText("ring back");
        endService();
        ArrayList<PaintGetSet> notes = new DatabaseHelperNote(app).getAllContacts();
        assertEquals(1, notes.size());
        // With no contact match, the number is stored as the name. No painting row is made, and
        // there is no notification because notifications are off.
        assertEquals("5557777", notes.get(0).getName());
        assertTrue(new DatabaseHelper(app).getAllContacts().isEmpty());
        assertNull(savedNotification());

        prefs.setBooleanPrefs(Prefrences.KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION, true);
        // A plain file now takes the .CallWriter path, so the drawing has no folder to go into. No
        // painting row and no notification follow, even with notifications on.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".CallWriter").createNewFile());
        View root = callWith("5557777");
        tap(root.findViewById(R.id.iMageLauncher));
        stroke(root.findViewById(R.id.viewPaint));
        endService();
        assertTrue(new DatabaseHelper(app).getAllContacts().isEmpty());
        assertNull(savedNotification());
    }
}
