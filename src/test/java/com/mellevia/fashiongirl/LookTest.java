package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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

/** The look screen and My Looks, started as the home screen and My Looks start them. */
@RunWith(RobolectricTestRunner.class)
public class LookTest {
    Context app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("myPref", 0);
    }

    File looksDir() {
        return new ContextWrapper(app).getDir("looksImages", 0);
    }

    /** Stores a look the way the home screen's save button does. */
    void storeLook(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(looksDir(), name))) {
            Bitmap.createBitmap(48, 72, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> looks = stored();
        looks.add(name);
        prefs.edit().putString("look_image_name", name).putString("storedLooks", new Gson().toJson(looks)).apply();
    }

    ArrayList<String> stored() {
        return new Gson().fromJson(prefs.getString("storedLooks", "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    LookActivity openLook(Intent intent) {
        LookActivity look = Robolectric.buildActivity(LookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return look;
    }

    ActivityController<MyLooksActivity> openMyLooks() {
        return Robolectric.buildActivity(MyLooksActivity.class).setup();
    }

    /** The looks My Looks shows, in screen order. */
    static ArrayList<View> shown(MyLooksActivity myLooks) {
        ArrayList<View> views = new ArrayList<>();
        ViewGroup rows = myLooks.findViewById(R.id.images_container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            assertTrue(row.getChildCount() <= 2);
            for (int i = 0; i < row.getChildCount(); i++) views.add(row.getChildAt(i));
        }
        return views;
    }

    /** Taps a look in My Looks and starts the look screen it asks for. */
    LookActivity tap(MyLooksActivity myLooks, View look) {
        look.performClick();
        Intent intent = shadowOf(myLooks).getNextStartedActivity();
        assertEquals(LookActivity.class.getName(), intent.getComponent().getClassName());
        return openLook(intent);
    }

    String galleryNames() {
        StringBuilder names = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) names.append(c.getString(c.getColumnIndex(MediaStore.Images.Media.TITLE))).append(' ');
        }
        return names.toString();
    }

    @Test
    public void savedLookShowsWithFlashTiltAndToast() throws Exception {
        storeLook("look_100.png");
        ActivityController<LookActivity> screen = Robolectric.buildActivity(LookActivity.class, new Intent(app, LookActivity.class)).create();
        LookActivity look = screen.get();
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) look.findViewById(R.id.look_image)).getDrawable();
        assertEquals(72, picture.getBitmap().getHeight());
        assertTrue(look.findViewById(R.id.pnlFlash).getAnimation() instanceof AlphaAnimation);
        assertTrue(look.findViewById(R.id.image_container).getAnimation() instanceof RotateAnimation);
        assertEquals("Look saved", ShadowToast.getTextOfLatestToast());
        screen.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, look.findViewById(R.id.pnlFlash).getVisibility());
    }

    @Test
    public void myLooksOpensTappedLookWithoutEffect() throws Exception {
        storeLook("look_100.png");
        storeLook("look_101.png");
        MyLooksActivity myLooks = openMyLooks().get();
        ArrayList<View> looks = shown(myLooks);
        assertEquals(2, looks.size());
        LookActivity look = tap(myLooks, looks.get(1));
        assertEquals("look_100.png", prefs.getString("look_image_name", ""));
        assertNull(look.findViewById(R.id.image_container).getAnimation());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void myLooksShowsNewest25TwoARowAndDropsMissingFiles() throws Exception {
        for (int i = 0; i < 27; i++) storeLook("look_" + (100 + i) + ".png");
        new File(looksDir(), "look_120.png").delete();
        new File(looksDir(), "look_100.png").delete();
        MyLooksActivity myLooks = openMyLooks().get();
        ArrayList<View> looks = shown(myLooks);
        // the newest 25 minus the one whose file is gone; the oldest lies past 25 and is kept
        assertEquals(24, looks.size());
        assertEquals(12, ((ViewGroup) myLooks.findViewById(R.id.images_container)).getChildCount());
        assertFalse(stored().contains("look_120.png"));
        assertTrue(stored().contains("look_100.png"));
        tap(myLooks, looks.get(0));
        assertEquals("look_126.png", prefs.getString("look_image_name", ""));
    }

    @Test
    public void myLooksWithoutLooksSaysSo() {
        MyLooksActivity myLooks = openMyLooks().get();
        assertEquals(View.VISIBLE, myLooks.findViewById(R.id.no_looks_label).getVisibility());
        assertEquals(View.GONE, myLooks.findViewById(R.id.images_container).getVisibility());
    }

    @Test
    public void saveButtonPutsLookInGallery() throws Exception {
        storeLook("look_100.png");
        LookActivity look = openLook(new Intent(app, LookActivity.class));
        look.findViewById(R.id.saveButton).performClick();
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertTrue(galleryNames(), galleryNames().matches("FG-\\d+\\.png "));
    }

    @Test
    public void saveBelowAndroid10AsksPermissionAndOffersSettingsOnRefusal() throws Exception {
        storeLook("look_100.png");
        LookActivity look = openLook(new Intent(app, LookActivity.class));
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            look.findViewById(R.id.saveButton).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(look).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(look).clearNextStartedActivities();
        assertEquals("", galleryNames());
        look.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(look).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        look.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonPutsGirlInGalleryAndOffersChooser() throws Exception {
        storeLook("look_100.png");
        LookActivity look = openLook(new Intent(app, LookActivity.class));
        look.findViewById(R.id.shareButton).performClick();
        assertEquals("girl.png ", galleryNames());
        Intent chooser = shadowOf(look).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void deleteRemovesLookFromMyLooks() throws Exception {
        storeLook("look_100.png");
        storeLook("look_101.png");
        ActivityController<MyLooksActivity> myLooks = openMyLooks();
        LookActivity look = tap(myLooks.get(), shown(myLooks.get()).get(0));
        myLooks.pause();
        look.findViewById(R.id.deleteButton).performClick();
        assertTrue(look.isFinishing());
        assertFalse(new File(looksDir(), "look_101.png").exists());
        myLooks.resume();
        assertEquals(1, shown(myLooks.get()).size());
        assertEquals("[\"look_100.png\"]", prefs.getString("storedLooks", ""));
    }

    @Test
    public void backShowsDueInterstitialThenCloses() throws Exception {
        storeLook("look_100.png");
        LookActivity look = openLook(new Intent(app, LookActivity.class));
        look.findViewById(R.id.backButton).performClick();
        assertFalse(look.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(look.isFinishing());
        assertTrue(prefs.getLong("lastAdSeenDate", 0) > 0);
    }

    @Test
    public void hardwareBackClosesAtOnceWhenAdNotDue() throws Exception {
        storeLook("look_100.png");
        long seen = System.currentTimeMillis();
        prefs.edit().putLong("lastAdSeenDate", seen).apply();
        LookActivity look = openLook(new Intent(app, LookActivity.class));
        look.onBackPressed();
        assertTrue(look.isFinishing());
        assertEquals(seen, prefs.getLong("lastAdSeenDate", 0));
    }
}
