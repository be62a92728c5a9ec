/*
 * Drives the shoe screen through Robolectric as a player would, from a state the splash screen
 * leaves behind. start() resets the shared statics, sets up the splash screen and binds prefs, and
 * open() writes the points before it builds ShoeActivity, so every preference a test seeds must be
 * applied before open() for the screen to read it. Taps go through Taps.tap, which checks that the
 * view is shown whole before clicking it. idle() then runs posted work, such as a popup closing or
 * the next screen starting. drawnShoe and res compare the girl's "shoes" layer with a drawable
 * resource id.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The shoe screen, started directly as a new user who has been through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ShoeActivityTest {
    /**
     * The "myPref" preferences that the screens read and write; tests seed them before open() and
     * check them after taps.
     */
    SharedPreferences prefs;
    /**
     * The activity built by the latest open(); it stays null until a test calls open().
     */
    ShoeActivity shoe;

    @Before
    public void start() {
        // Robolectric's MediaPlayer plays only sources it has info for, so every source is given a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // statics outlive a test in the sandbox: no screen is started yet, the outfit is the default
        SoundPlayer.startedActivities = 0;
        new ItemManager();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The same name and mode give the activities the same preferences, so values applied here
        // are the ones they read.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once, so the activity built on the next line
     * already sees the points; the idle() afterwards runs the work that setup posted.
     */
    void open(int points) {
        prefs.edit().putInt("user_points", points).apply();
        shoe = Robolectric.buildActivity(ShoeActivity.class).setup().get();
        idle();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so delayed work
        // such as a countdown tick waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View shoeButton(int i) {
        // In these tests child 0 is the default shoes01, child 1 is shoes02, priced at 150, and
        // child 2 is shoes03, a reward shoe.
        return shoe.itemsContainer.getChildAt(i);
    }

    int drawnShoe() {
        return drawnShoe(shoe.girlLayout);
    }

    static int drawnShoe(FrameLayout girl) {
        ImageView view = (ImageView) OutfitLayers.findChildByTag(girl, "shoes");
        // Robolectric records the resource id that a drawable was inflated from, so this is the id
        // of the shoe image on screen.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int res(String name) {
        // Resolves a drawable by name at runtime; an unknown name gives 0, which no drawn shoe
        // matches.
        return App.appContext.getResources().getIdentifier(name, "drawable", App.appContext.getPackageName());
    }

    @Test
    public void opensWithTheSavedOutfitThePointsAndTheBadgedShoes() {
        // Wears shoes02 on a throwaway layout so that the save below stores it as the outfit.
        ItemManager.equip(new FrameLayout(App.appContext), ItemManager.findItem("shoes02"), new ImageView(App.appContext));
        OutfitStore.save(App.appContext);
        // Resetting the in-memory outfit before open() means shoes02 can only come back from what
        // was saved.
        new ItemManager();
        open(120);
        assertEquals(res("shoes02"), drawnShoe());
        assertEquals("120", shoe.pointsText.getText().toString());
        assertEquals(3, shoe.itemsContainer.getChildCount());
        // Two layers, the shoe and its badge, mark a shoe the new user has not seen yet.
        assertEquals(2, ((LayerDrawable) ((ImageView) shoeButton(1)).getDrawable()).getNumberOfLayers());
        assertEquals(2, ((LayerDrawable) ((ImageView) shoeButton(2)).getDrawable()).getNumberOfLayers());
    }

    @Test
    public void aFreeShoeIsWornAndMarkedSeen() {
        // shoes02 is already unlocked but still unseen, so it is worn for free at 0 points and is
        // drawn badged until it is tapped.
        prefs.edit().putString("priced_items", "{\"shoes02\":{\"name\":\"shoes02\",\"price\":150,\"unlocked\":true}}")
                .putString("new_items", "{\"shoes02\":false}").apply();
        open(0);
        assertEquals(res("shoes01"), drawnShoe());
        assertTrue(((ImageView) shoeButton(1)).getDrawable() instanceof LayerDrawable);
        Taps.tap(shoeButton(1));
        assertEquals(res("shoes02"), drawnShoe());
        assertEquals("{\"shoes02\":true}", prefs.getString("new_items", ""));
        assertFalse(((ImageView) shoeButton(1)).getDrawable() instanceof LayerDrawable);
    }

    @Test
    public void aPricedShoeIsBoughtWithPointsOrSendsToThePuzzle() {
        // 100 points is below the price of 150, so the tap offers the puzzle instead of a
        // purchase.
        open(100);
        Taps.tap(shoeButton(1));
        assertEquals(View.VISIBLE, shoe.playPopup.getVisibility());
        Taps.tap(shoe.findViewById(R.id.playGameButton));
        idle();
        assertEquals(PuzzleActivity.class.getName(), shadowOf(shoe).getNextStartedActivity().getComponent().getClassName());

        // The points rise without reopening the screen, and the buy popup then shows, so the price
        // check reads the points at tap time.
        prefs.edit().putInt("user_points", 200).apply();
        Taps.tap(shoeButton(1));
        assertEquals(View.VISIBLE, shoe.buyPopup.getVisibility());
        assertEquals("150", shoe.buyButton.getText().toString());
        Taps.tap(shoe.buyButton);
        // 200 points less the price of 150 leaves 50.
        assertEquals(50, prefs.getInt("user_points", 0));
        assertTrue(prefs.getString("priced_items", "").contains("\"shoes02\":{\"name\":\"shoes02\",\"price\":150,\"unlocked\":true}"));
        assertEquals(res("shoes02"), drawnShoe());
        assertEquals(View.GONE, shoe.buyPopup.getVisibility());
    }

    @Test
    public void aRewardShoeIsWornAfterTheCountdownAndTheRewardedAdAndShowsOnTheHomeScreen() {
        open(0);
        Taps.tap(shoeButton(2));
        assertEquals(View.VISIBLE, shoe.rewardPopup.getVisibility());
        assertEquals(View.GONE, shoe.findViewById(R.id.unlock_btn_in_popup).getVisibility());
        // Moving the clock one second lets the popup's countdown tick, which writes its remaining
        // time into the watch button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shoe.rewardWatchButton.getText().toString().startsWith("WATCH IN "));

        Taps.tap(shoe.rewardWatchButton);
        // The reward shoe is worn as soon as watch is tapped, and reward_items records shoes03
        // with false.
        assertEquals(res("shoes03"), drawnShoe());
        assertTrue(prefs.getString("reward_items", "").contains("\"shoes03\":false"));
        idle();
        assertEquals(View.GONE, shoe.rewardPopup.getVisibility());

        // After leaving and resetting the in-memory outfit, the home screen still draws shoes03,
        // so leaving the shoe screen saved it.
        shoe.onBackPressed();
        idle();
        new ItemManager();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(res("shoes03"), drawnShoe(game.girlLayout));
    }

    @Test
    public void withNoRewardedAdLoadedTheThirdTapWearsTheRewardShoe() {
        open(0);
        shoe.rewardedAd = null; // the stand-in's load always succeeds: as if it had not come back yet
        // Two taps that each end in cancel still show the popup; the third tap, with no ad loaded,
        // wears the shoe without it.
        for (int i = 0; i < 2; i++) {
            Taps.tap(shoeButton(2));
            assertEquals(View.VISIBLE, shoe.rewardPopup.getVisibility());
            Taps.tap(shoe.findViewById(R.id.rewardCancelButton));
        }
        Taps.tap(shoeButton(2));
        assertEquals(res("shoes03"), drawnShoe());
        assertEquals(View.GONE, shoe.rewardPopup.getVisibility());
        assertTrue(prefs.getString("reward_items", "").contains("\"shoes03\":true"));
        idle();
        // By the time posted work has run, a new rewarded ad has been loaded in place of the null.
        assertNotNull(shoe.rewardedAd);
    }

    @Test
    public void every13thShoeAsksForARatingAndBackLeavesThroughTheInterstitial() {
        open(0);
        // Thirteen taps on the default shoe raise the rating popup; tapping rate counts it once in
        // rate_popup_count.
        for (int i = 0; i < 13; i++) {
            Taps.tap(shoeButton(0));
        }
        assertEquals(View.VISIBLE, shoe.ratePopup.getVisibility());
        Taps.tap(shoe.rateButton);
        assertEquals(1, prefs.getInt("rate_popup_count", 0));
        assertEquals(View.GONE, shoe.ratePopup.getVisibility());

        Taps.tap(shoe.findViewById(R.id.backButton));
        // Back does not finish at once: the finish happens in posted work, after the ad date and
        // the outfit are stored.
        assertFalse(shoe.isFinishing());
        idle();
        assertTrue(shoe.isFinishing());
        assertTrue(prefs.getLong("lastAdSeenDate", 0) > 0);
        assertTrue(prefs.getString("outfit", "").contains("shoes01"));
    }
}
