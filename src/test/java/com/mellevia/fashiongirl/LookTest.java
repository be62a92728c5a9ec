/*
 * Drives the look screen and My Looks in Robolectric, starting each test from a real home screen
 * so looks are saved, named and stored as a player's would be. A save writes a PNG into the app's
 * looksImages directory and adds its name to the JSON list under "storedLooks". My Looks reads
 * that list and the files, and the look screen loads one look by the name in "look_image_name".
 * Taps go through the Taps helper, and the gallery is checked by querying MediaStore titles. Tests
 * that change the SDK level or a preference set it right before the call that reads it.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The look screen and My Looks, reached from the home screen: each job, then the rules. */
@RunWith(RobolectricTestRunner.class)
public class LookTest {
    Context app;
    SharedPreferences prefs;
    GameActivity home;

    @Before
    public void setUp() {
        // Robolectric's media player shadow needs info for each data source; one fixed entry lets
        // the home screen's music play without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // statics outlive a test in the sandbox: no screen is started yet, the outfit is the default
        SoundPlayer.startedActivities = 0;
        new ItemManager();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home screen is built from the intent the splash screen started, then idled so its
        // posted start-up work is done.
        home = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    File looksDir() {
        // getDir creates the directory when needed, so a test can write look files before any
        // save.
        return new ContextWrapper(app).getDir("looksImages", Context.MODE_PRIVATE);
    }

    ArrayList<String> stored() {
        // A missing key reads as an empty JSON list, so the result is empty rather than null
        // before the first save.
        return new Gson().fromJson(prefs.getString("storedLooks", "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /** Saves the look on the home screen and returns what it starts; then waits for the clock's next second, which names the next look. */
    Intent save() throws InterruptedException {
        Taps.tap(home.findViewById(R.id.saveOrShareButton));
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(10);
        return shadowOf(home).getNextStartedActivity();
    }

    LookActivity openLook(Intent intent) {
        LookActivity look = Robolectric.buildActivity(LookActivity.class, intent).setup().get();
        idle();
        return look;
    }

    ActivityController<MyLooksActivity> openMyLooks() {
        Taps.tap(home.findViewById(R.id.myLooksBtn));
        // My Looks is built from the intent the home screen started.
        return Robolectric.buildActivity(MyLooksActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The looks My Looks shows, in screen order. */
    static ArrayList<View> shown(MyLooksActivity myLooks) {
        ArrayList<View> views = new ArrayList<>();
        ViewGroup rows = myLooks.findViewById(R.id.images_container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            // Rows are flattened in order, so index 0 is the first look on screen.
            for (int i = 0; i < row.getChildCount(); i++) views.add(row.getChildAt(i));
        }
        return views;
    }

    /** Taps a look in My Looks and starts the look screen it asks for. */
    LookActivity tap(MyLooksActivity myLooks, View look) {
        Taps.tap(look);
        return openLook(shadowOf(myLooks).getNextStartedActivity());
    }

    String galleryNames() {
        StringBuilder names = new StringBuilder();
        // The cursor is closed by try-with-resources. Each gallery image's title is joined with a
        // trailing space, so one image reads "name ".
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) names.append(c.getString(c.getColumnIndex(MediaStore.Images.Media.TITLE))).append(' ');
        }
        return names.toString();
    }

    @Test
    public void savedLookShowsWithFlashTiltAndToast() throws Exception {
        // Only create runs here, so the flash and tilt animations set on creation can be seen
        // before the screen starts; starting and resuming later lets the flash finish and hide.
        ActivityController<LookActivity> screen = Robolectric.buildActivity(LookActivity.class, save()).create();
        LookActivity look = screen.get();
        Bitmap picture = ((BitmapDrawable) ((ImageView) look.findViewById(R.id.look_image)).getDrawable()).getBitmap();
        // The shown bitmap matches the file of the first stored name.
        assertTrue(BitmapFactory.decodeFile(new File(looksDir(), stored().get(0)).getPath()).sameAs(picture));
        assertTrue(look.findViewById(R.id.pnlFlash).getAnimation() instanceof AlphaAnimation);
        assertTrue(look.findViewById(R.id.image_container).getAnimation() instanceof RotateAnimation);
        assertEquals("Look saved", ShadowToast.getTextOfLatestToast());
        screen.start().resume().visible();
        idle();
        assertEquals(View.GONE, look.findViewById(R.id.pnlFlash).getVisibility());
    }

    @Test
    public void myLooksOpensTappedLookWithoutEffect() throws Exception {
        save();
        save();
        MyLooksActivity myLooks = openMyLooks().get();
        ArrayList<View> looks = shown(myLooks);
        assertEquals(2, looks.size());
        // Looks are shown newest first, so the second view is the older save, stored first.
        LookActivity look = tap(myLooks, looks.get(1));
        assertEquals(stored().get(0), prefs.getString("look_image_name", ""));
        assertNull(look.findViewById(R.id.image_container).getAnimation());
        // A look opened from My Looks skips the tilt and the toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void myLooksShowsNewest25TwoARowAndDropsMissingFiles() throws Exception {
        // 27 looks stored as the home screen stores them, two of them with their file gone
        ArrayList<String> names = new ArrayList<>();
        // Names look_100 to look_126 are stored oldest first, with files written for all but
        // look_100 and look_106.
        for (int i = 0; i < 27; i++) {
            names.add("look_" + (100 + i) + ".png");
            if (i != 0 && i != 6) {
                try (FileOutputStream out = new FileOutputStream(new File(looksDir(), names.get(i)))) {
                    Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        prefs.edit().putString("storedLooks", new Gson().toJson(names)).apply();
        MyLooksActivity myLooks = openMyLooks().get();
        ArrayList<View> looks = shown(myLooks);
        // the newest 25 but the one whose file is gone, two a row; the oldest lies past 25 and is kept
        assertEquals(24, looks.size());
        assertEquals(12, ((ViewGroup) myLooks.findViewById(R.id.images_container)).getChildCount());
        names.remove(6);
        assertEquals(names, stored());
        tap(myLooks, looks.get(0));
        // After removing index 6 the list holds 26 names, and index 25 is look_126, the newest,
        // which is the first view.
        assertEquals(names.get(25), prefs.getString("look_image_name", ""));
    }

    @Test
    public void myLooksWithoutLooksSaysSo() {
        MyLooksActivity myLooks = openMyLooks().get();
        assertEquals(View.VISIBLE, myLooks.findViewById(R.id.no_looks_label).getVisibility());
        // With no stored looks, only the empty label is shown.
        assertEquals(View.GONE, myLooks.findViewById(R.id.images_container).getVisibility());
    }

    @Test
    public void saveButtonPutsLookInGallery() throws Exception {
        LookActivity look = openLook(save());
        Taps.tap(look.findViewById(R.id.saveButton));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // The gallery image's title is FG- followed by digits and .png.
        assertTrue(galleryNames(), galleryNames().matches("FG-\\d+\\.png "));
    }

    @Test
    public void saveBelowAndroid10AsksPermissionAndOffersSettingsOnRefusal() throws Exception {
        LookActivity look = openLook(save());
        int sdk = Build.VERSION.SDK_INT;
        // SDK level 28 is set only around the tap and restored in finally, so the shared static
        // cannot leak into other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Taps.tap(look.findViewById(R.id.saveButton));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below Android 10 the save asks for the write permission first, and the gallery stays
        // empty until it is granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(look).getLastRequestedPermission().requestedPermissions[0]);
        // Drops intents started so far, so the next read returns the one the dialog starts.
        shadowOf(look).clearNextStartedActivities();
        assertEquals("", galleryNames());
        // Request code 200 with a refusal shows a dialog whose positive button opens this app's
        // details in the system settings.
        look.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Taps.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idle();
        Intent settings = shadowOf(look).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        // A grant with the same code carries out the save.
        look.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonPutsGirlInGalleryAndOffersChooser() throws Exception {
        LookActivity look = openLook(save());
        Taps.tap(look.findViewById(R.id.shareButton));
        // Sharing inserts the image into the gallery as girl.png and sends its MediaStore URI
        // inside a chooser.
        assertEquals("girl.png ", galleryNames());
        Intent chooser = shadowOf(look).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void deleteRemovesLookFromMyLooks() throws Exception {
        save();
        save();
        ArrayList<String> names = stored();
        ActivityController<MyLooksActivity> myLooks = openMyLooks();
        // The first view is the newest look, names.get(1).
        LookActivity look = tap(myLooks.get(), shown(myLooks.get()).get(0));
        // My Looks is paused during the delete; the resume below is what shows the list without
        // the deleted look.
        myLooks.pause();
        Taps.tap(look.findViewById(R.id.deleteButton));
        assertTrue(look.isFinishing());
        assertFalse(new File(looksDir(), names.get(1)).exists());
        myLooks.resume();
        assertEquals(1, shown(myLooks.get()).size());
        // Only the older name remains.
        assertEquals(names.subList(0, 1), stored());
    }

    @Test
    public void backShowsDueInterstitialThenCloses() throws Exception {
        LookActivity look = openLook(save());
        // With no last-ad time stored an interstitial is due, so back waits for it; after idling
        // the screen finishes and stores when the ad was seen.
        prefs.edit().remove("lastAdSeenDate").apply();
        Taps.tap(look.findViewById(R.id.backButton));
        assertFalse(look.isFinishing());
        idle();
        assertTrue(look.isFinishing());
        assertTrue(prefs.getLong("lastAdSeenDate", 0) > 0);
    }

    @Test
    public void hardwareBackClosesAtOnceWhenAdNotDue() throws Exception {
        LookActivity look = openLook(save());
        long seen = System.currentTimeMillis();
        // A last-ad time of now means no ad is due, so hardware back finishes at once and leaves
        // the time unchanged.
        prefs.edit().putLong("lastAdSeenDate", seen).apply();
        look.onBackPressed();
        assertTrue(look.isFinishing());
        assertEquals(seen, prefs.getLong("lastAdSeenDate", 0));
    }
}
