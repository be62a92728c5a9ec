/*
 * Robolectric test of a cold start. The splash screen must launch GameActivity and seed the
 * priced, reward and new item maps in myPref as JSON, and billing must find no service. The
 * app-open ad must load on one return to the home screen and show on the next. A second splash
 * must leave an existing new_items value as it is.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The app's start: App with billing and ads, then the launcher seeding the item maps once. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theLauncherSeedsTheItemMapsOnceAndOpensTheHomeScreen() throws Exception {
        // Gives every media source a 1000 ms length so the screens' MediaPlayer can prepare under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs pending main-looper tasks before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(150, new JSONObject(prefs.getString("priced_items", null)).getJSONObject("top02").getInt("price"));
        assertEquals(true, new JSONObject(prefs.getString("reward_items", null)).getBoolean("hat2"));
        assertEquals(false, new JSONObject(prefs.getString("new_items", null)).getBoolean("hat3"));

        // billing finds no store service: nothing is unlocked
        assertFalse(BillingHelper.isBillingReady());
        assertFalse(BillingHelper.isUnlocked());
        // back in the foreground on the home screen (not the splash), an app-open ad is loaded,
        // and the next return shows it (restart() starts the screen too)
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
        splash.pause().stop().destroy();
        // The first return to the foreground only loads the ad; idling lets the load complete.
        game.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.appOpenAdManager.appOpenAd);
        game.pause().stop().restart().resume();
        assertTrue(app.appOpenAdManager.isShowingAd);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the flag is false again.
        assertFalse(app.appOpenAdManager.isShowingAd);

        // commit writes synchronously, so the next splash sees this value, and it must survive the
        // seeding.
        prefs.edit().putString("new_items", "{\"hat3\":true}").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("{\"hat3\":true}", prefs.getString("new_items", null));
    }
}
