/*
 * Shows one saved drawing whose file path and call details arrive as intent extras, and lets the
 * user share it as an image or delete it. onCreate copies the extras into fields, and the menu
 * handlers and the delete dialog read those fields later. The bitmap is decoded only when the file
 * exists. Deleting asks for confirmation first, then removes the database row by note id, removes
 * the image file and closes the screen.
 */
package com.landebex.callwriter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.landebex.helpers.DatabaseHelper;

import java.io.File;

public class PaintViewActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ImageView iMagePaint;

    /**
     * Built from the PATH extra in onCreate; the share and delete paths each check exists() again
     * before using it.
     */
    File image;
    String imagePath = "";
    DatabaseHelper db;
    String time, date, noteid, name;
    String phno;
    Tracker mTracker;
    MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_view);

        application = ((MyApplication) getApplication());
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Notes View Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        iMagePaint = (ImageView) findViewById(R.id.iMagePaint);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        db = new DatabaseHelper(this);

        // The PATH extra must be present, because new File(null) throws a NullPointerException;
        // the other extras may be null and then show as "null" in the title text.
        image = new File(getIntent().getStringExtra("PATH"));
        time = getIntent().getStringExtra("TIME");
        date = getIntent().getStringExtra("DATE");
        noteid = getIntent().getStringExtra("ID");
        name = getIntent().getStringExtra("NAME");
        phno = getIntent().getStringExtra("PHNO");

        getSupportActionBar().setTitle(name);
        // Subtitle is the TIME extra followed by the DATE extra, separated by a single space.
        getSupportActionBar().setSubtitle(time + " " + date);

        imagePath = image.getAbsolutePath(); // note path

        // Without this check a missing file leaves the view empty; decodeFile also returns null
        // for a file it cannot decode, which clears the view.
        if (image.exists()) {
            iMagePaint.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        AdView adView = (AdView) this.findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // No return follows, so the home case also reaches super.onOptionsItemSelected at the end.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_share) {
            if (image.exists()) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri screenshotUri = Uri.fromFile(image);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                // Text is the share_note string, the time, " on ", the date, then the link_app
                // string with the package name appended to it.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_note)
                        + " " + time + " on " + date + ".\nDownload Call Writer from\n" + getResources().getString(R.string.link_app) + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            } else {
                Toast.makeText(this, "Image not exist!", Toast.LENGTH_LONG).show();
            }

        }

        if (id == R.id.action_delete) {
            deleteFile();
        }

        // Every item, handled here or not, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes no arguments, so it overloads rather than overrides Context.deleteFile(String).
     */
    public void deleteFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Note!");
        builder.setMessage("Are you sure you want to delete the note?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The database row is removed before the file, and the activity finishes even when
                // no file was found.
                db.deleteNote(noteid);
                if (image.exists()) {
                    image.delete();
                }
                finish();
                Toast.makeText(PaintViewActivity.this, "Note Deleted", Toast.LENGTH_LONG).show();
            }
        });
        // Cancel only dismisses the dialog; nothing is deleted.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }
}
