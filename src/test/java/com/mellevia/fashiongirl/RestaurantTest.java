/*
 * Tests the restaurant screen, opened as a new user does: splash, then home, then the home
 * screen's restaurant button. open keeps the controller so that a test can recreate the activity.
 * Helpers open the menu box to pick a tab, find list items by their ItemData tag, and check
 * placement by comparing each layer's creation resource id with a drawable name. The save and
 * share tests read the MediaStore image rows. tapOnAndroid9 fakes API level 28 for one tap to
 * reach the storage-permission path.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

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

/** The restaurant screen's jobs, opened from the home screen's button as a new user opens it. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {
    SharedPreferences prefs;
    RestaurantActivity screen;
    ActivityController<RestaurantActivity> controller;

    @Before
    public void start() {
        // Every media source reports a 1000 ms duration and no preparation delay, so sound players
        // prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // statics outlive a test in the sandbox: no screen is started yet, the outfit is the default
        SoundPlayer.startedActivities = 0;
        new ItemManager();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /** Starts the app as a new user does and taps the home screen's restaurant button. */
    void open() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        game.findViewById(R.id.restaurant_section).performClick();
        idle();
        // The controller is kept so that aRecreatedScreen... can recreate the activity.
        controller = Robolectric.buildActivity(RestaurantActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        screen = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Taps as on Android 9, where saving and sharing ask for the storage permission first. */
    void tapOnAndroid9(int id) {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is put back in finally; a failing tap would otherwise
        // leave API 28 in place for later code in the sandbox.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            tap(id);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Opens the menu box and taps the tab whose tag is the slot. */
    void tab(String slot) {
        // The tab row sits in the menu box, which this button opens; if no tab has the slot tag,
        // nothing is clicked.
        tap(R.id.menuBtn);
        for (int i = 0; i < screen.menuItemsLayout.getChildCount(); i++) {
            if (slot.equals(screen.menuItemsLayout.getChildAt(i).getTag())) {
                screen.menuItemsLayout.getChildAt(i).performClick();
            }
        }
    }

    View listed(String name) {
        for (int i = 0; i < screen.itemsList.getChildCount(); i++) {
            View v = screen.itemsList.getChildAt(i);
            if (((ItemData) v.getTag()).drawableName.equals(name)) return v;
        }
        throw new AssertionError(name + " not listed");
    }

    static int res(String name) {
        return App.appContext.getResources().getIdentifier(name, "drawable", App.appContext.getPackageName());
    }

    boolean placed(String name) {
        for (int i = 0; i < screen.girlLayout.getChildCount(); i++) {
            ImageView v = (ImageView) screen.girlLayout.getChildAt(i);
            // Scans every layer of girlLayout, because placed items are not looked up by slot
            // here.
            if (shadowOf(v.getDrawable()).getCreatedFromResId() == res(name)) return true;
        }
        return false;
    }

    int background() {
        return shadowOf(screen.bgImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheSceneAndTheSavedOutfit() {
        // The views are throwaway, so only the static outfit changes before it is saved.
        ItemManager.equip(new FrameLayout(App.appContext), ItemManager.findItem("table02"), new ImageView(App.appContext));
        OutfitStore.save(App.appContext);
        // Resetting the static outfit after saving means table02 can only come back through the
        // saved store.
        new ItemManager();
        open();
        assertEquals(res("restaurant_bg01"), background());
        assertTrue(placed("table02"));
        assertFalse(placed("table01"));
    }

    @Test
    public void menuTabListsItsItemsAndAnItemIsPlaced() {
        open();
        tap(R.id.menuBtn);
        assertEquals(View.VISIBLE, screen.menuBox.getVisibility());
        // A second tap closes the box; tab then reopens it, and picking a tab closes it again.
        tap(R.id.menuBtn);
        tab("restaurant_food");
        assertEquals(View.GONE, screen.menuBox.getVisibility());
        assertEquals(2, screen.itemsList.getChildCount());
        // The reward item food02 is drawn as a layered drawable, and the free food01 as a plain
        // one.
        assertTrue(((ImageView) listed("food02")).getDrawable() instanceof LayerDrawable);
        assertFalse(((ImageView) listed("food01")).getDrawable() instanceof LayerDrawable);
        LinearLayout tabs = screen.menuItemsLayout;
        assertEquals(0.5f, tabs.getChildAt(tabs.getChildCount() - 1).getAlpha(), 0f);

        listed("food01").performClick();
        tab("restaurant_table");
        listed("table02").performClick();
        assertTrue(placed("food01"));
        assertTrue(placed("table02"));
        assertFalse(placed("table01"));
    }

    @Test
    public void aRecreatedScreenKeepsThePlacedItems() {
        open();
        tab("restaurant_table");
        listed("table02").performClick();
        // recreate returns a new activity instance, so screen must be reassigned before checking.
        screen = controller.recreate().get();
        idle();
        assertTrue(placed("table02"));
    }

    @Test
    public void backgroundsButtonListsAndSetsTheScene() {
        open();
        tap(R.id.backgroundsBtn);
        assertEquals(2, screen.itemsList.getChildCount());
        listed("restaurant_bg02").performClick();
        // Tapping a reward scene does not change the background until the watch button is pressed.
        assertEquals(res("restaurant_bg01"), background());
        tap(R.id.rewardWatchButton);
        assertEquals(res("restaurant_bg02"), background());
    }

    @Test
    public void rewardItemIsPlacedAfterTheCountdownAndTheAd() {
        open();
        tab("restaurant_food");
        listed("food02").performClick();
        assertEquals(View.VISIBLE, screen.rewardPopup.getVisibility());
        // billing is unavailable here, so no purchase is offered
        assertEquals(View.GONE, screen.findViewById(R.id.unlock_btn_in_popup).getVisibility());
        assertFalse(placed("food02"));

        // After four seconds of countdown the ad runs on its own; the extra idle runs whatever it
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
        assertTrue(placed("food02"));
        assertFalse(RestaurantActivity.isRewardLocked(screen, "food02"));
        assertEquals(View.GONE, screen.rewardPopup.getVisibility());
        assertTrue(screen.rewardedAd != null);
    }

    @Test
    public void listingScenesDuringTheCountdownDropsTheRewardAndItsPopup() {
        open();
        tab("restaurant_food");
        listed("food02").performClick();
        // Switching to the scenes list mid-countdown must cancel it, so four seconds later no
        // popup is showing and the list still holds the two scenes.
        Taps.tap(screen.findViewById(R.id.backgroundsBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
        assertEquals(View.GONE, screen.rewardPopup.getVisibility());
        assertEquals(2, screen.itemsList.getChildCount());
    }

    @Test
    public void everyThirteenthTapAsksForARating() {
        // Starting from 2, twelve taps leave the count unchanged, and the thirteenth sets it to 0.
        prefs.edit().putInt("rate_popup_count", 2).apply();
        open();
        tab("restaurant_table");
        for (int i = 0; i < 12; i++) listed("table01").performClick();
        assertEquals(2, prefs.getInt("rate_popup_count", -1));
        listed("table01").performClick();
        assertEquals(0, prefs.getInt("rate_popup_count", -1));
    }

    String galleryNames() {
        StringBuilder names = new StringBuilder();
        // Every image row's title, each followed by a space; "" means the gallery is empty.
        try (Cursor c = App.appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) names.append(c.getString(c.getColumnIndex(MediaStore.Images.Media.TITLE))).append(' ');
        }
        return names.toString();
    }

    @Test
    public void savePictureWritesAGalleryRow() {
        open();
        tap(R.id.saveOrShareButton);
        assertEquals(View.VISIBLE, screen.shareBox.getVisibility());
        tap(R.id.saveButton);
        // Exactly one row, titled FG- then digits then .png.
        assertTrue(galleryNames(), galleryNames().matches("FG-\\d+\\.png "));
        assertEquals(screen.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.shareBox.getVisibility());
    }

    @Test
    public void belowAndroid10SaveAsksForStorageAndARefusalOffersTheSettingsPage() {
        open();
        tap(R.id.saveOrShareButton);
        tapOnAndroid9(R.id.saveButton);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Before permission is granted, nothing has been written to the gallery.
        assertEquals("", galleryNames());
        screen.onRequestPermissionsResult(screen.storagePermissionRequestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal shows a dialog whose positive button opens this app's details page in
        // Settings.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void belowAndroid10ShareAsksForStorageAndAGrantShares() {
        open();
        tap(R.id.saveOrShareButton);
        tapOnAndroid9(R.id.shareButton);
        assertEquals("", galleryNames());
        // The grant is answered with the request code the screen used, so the pending share goes
        // on, writes girl.png and opens a chooser.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("girl.png ", galleryNames());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void sharePictureOpensAChooser() {
        open();
        tap(R.id.saveOrShareButton);
        // On the test's own API level, sharing asks for no permission and writes the picture
        // before opening the chooser.
        tap(R.id.shareButton);
        assertEquals("girl.png ", galleryNames());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", share.getType());
        // The share intent sends a PNG, and its stream is a row under the external images content
        // URI.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void backClosesTheBoxFirstThenLeavesAfterTheAd() {
        open();
        tap(R.id.menuBtn);
        // Back first closes the open menu box and keeps the screen.
        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, screen.menuBox.getVisibility());
        assertFalse(screen.isFinishing());
        // The back button then leaves the screen once the ad is done.
        tap(R.id.backButton);
        assertTrue(screen.isFinishing());
    }
}
