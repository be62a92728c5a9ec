/*
 * Tests the nail screen, reached from the home screen's nails button after the splash, with the
 * starting points seeded by start. start puts the home screen through pause and stop, so the back
 * test can later restart it and check the outfit it draws. Helpers find list items by the
 * drawableName on their ItemData tag and menu tabs by a slot-string tag. drawn turns a slot's
 * drawable back into its resource entry name. Tests check the outfit in ItemManager.outfit, the
 * drawn layers and the JSON strings saved in "myPref".
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The nail screen: each job through its buttons, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NailTest {
    private SharedPreferences prefs;
    private ActivityController<GameActivity> home;
    private NailActivity nail;

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration and no preparation delay, so sound players
        // prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // statics outlive a test in the sandbox: the outfit starts as the default
        SoundPlayer.startedActivities = 0;
        new ItemManager();
        // The application's own "myPref" file, read directly so tests can seed and check it with
        // no activity running.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    private void start(int points) {
        // Written before the splash starts, so the nail screen reads this balance when it opens.
        prefs.edit().putInt("user_points", points).apply();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        home.get().findViewById(R.id.nails_section).performClick();
        idle();
        nail = Robolectric.buildActivity(NailActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Puts the home screen in the background as a real launch would, so backSaves... can bring
        // it back with restart, start and resume.
        home.pause().stop();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private void click(int id) {
        click(nail.findViewById(id));
    }

    private void tab(String slots) {
        // Menu tabs carry their slot names as tags, for example "nail_knuckle".
        click(nail.menuItemsLayout.findViewWithTag(slots));
    }

    private View item(String name) {
        for (int i = 0; i < nail.itemsList.getChildCount(); i++) {
            // On this screen, item views are direct children of itemsList, each tagged with its
            // ItemData.
            if (((ItemData) nail.itemsList.getChildAt(i).getTag()).drawableName.equals(name)) {
                return nail.itemsList.getChildAt(i);
            }
        }
        // fail throws, so the return below is never reached.
        fail(name + " is not listed");
        return null;
    }

    private void tap(String name, int times) {
        for (int i = 0; i < times; i++) {
            click(item(name));
        }
    }

    private static boolean wears(ArrayList<ItemHolder> list, String name) {
        for (ItemHolder holder : list) {
            if (holder.item.drawableName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String drawn(String slot) {
        return drawn(nail.girlLayout, slot);
    }

    private static String drawn(FrameLayout girl, String slot) {
        Drawable d = ((ImageView) girl.findViewWithTag(slot)).getDrawable();
        // Gives the entry name of the resource the drawable was created from, such as
        // "nail_color7", or null when the slot is empty.
        return d == null ? null : girl.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    private boolean shown(int id) {
        return nail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String badge(int id) {
        // The badge text: "1" for one unseen item, "" for none.
        return Badges.on(nail, id);
    }

    private String pref(String key) {
        return prefs.getString(key, "");
    }

    @Test
    public void opensWithTheHandsPointsBadgesAndFirstCategory() {
        start(40);
        assertEquals("skin01_hand", drawn("skin"));
        assertEquals("nail_color7", drawn("nail_color"));
        assertEquals("40", ((TextView) nail.findViewById(R.id.points_txt)).getText().toString());
        // The start data has one unseen knuckle item, so only the knuckle button shows a count.
        assertEquals("1", badge(R.id.knuckle_button));
        assertEquals("", badge(R.id.nail_color_button));
        // Looking up these items asserts that the nail colour category is listed first; item fails
        // the test if one is missing.
        item("nail_color7");
        item("nail_color8");
    }

    @Test
    public void categoryListsItsItemsAndATapWearsDrawsAndMarksSeen() {
        start(0);
        tab("nail_knuckle");
        assertEquals(2, nail.itemsList.getChildCount());
        tap("nail_knuckle1", 1);
        assertTrue(wears(ItemManager.outfit.nailItems, "nail_knuckle1"));
        assertEquals("nail_knuckle1", drawn("nail_knuckle"));
        // The seen mark uses the item's key, knuckle01.
        assertTrue(pref("new_items").contains("\"knuckle01\":true"));
        assertEquals("", badge(R.id.knuckle_button));

        tab("nail_ready");
        tap("nail_ready1", 1);
        assertEquals("nail_ready1", drawn("nail_ready"));
        // A ready nail is also recorded as nail_ready1_right among the dressup items.
        assertTrue(wears(ItemManager.outfit.dressupItems, "nail_ready1_right"));
    }

    @Test
    public void pricedItemIsBoughtWithPointsOrSendsToThePuzzle() {
        start(0);
        // With 0 points, tapping the priced colour offers the puzzle.
        tap("nail_color8", 1);
        assertTrue(shown(R.id.playPopup));
        click(R.id.playGameButton);
        assertEquals(PuzzleActivity.class.getName(), shadowOf(nail).getNextStartedActivity().getComponent().getClassName());

        // 150 points covers the 100 price, so the buy popup appears and the purchase leaves 150 -
        // 100 = 50.
        prefs.edit().putInt("user_points", 150).apply();
        tap("nail_color8", 1);
        assertTrue(shown(R.id.buyPopup));
        assertEquals("100", ((Button) nail.findViewById(R.id.buyButton)).getText().toString());
        click(R.id.buyButton);
        assertFalse(shown(R.id.buyPopup));
        assertEquals(50, prefs.getInt("user_points", 0));
        assertTrue(pref("priced_items").contains("\"nail_color8\":{\"name\":\"nail_color8\",\"price\":100,\"unlocked\":true}"));
        assertEquals("nail_color8", drawn("nail_color"));
    }

    @Test
    public void rewardItemIsWornAfterWatchingTheAd() {
        start(0);
        tab("skin");
        tap("skin06_hand", 1);
        assertTrue(shown(R.id.rewardPopup));
        // One second into the countdown, the watch button shows its remaining time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(nail.rewardWatchButton.getText().toString().startsWith("WATCH IN"));

        click(R.id.rewardWatchButton);
        assertTrue(wears(ItemManager.outfit.nailItems, "skin06_hand"));
        assertEquals("skin06_hand", drawn("skin"));
        assertTrue(pref("reward_items").contains("\"skin06_hand\":false"));
        assertFalse(shown(R.id.rewardPopup));
        // The pending item is cleared once it has been granted, and a new ad is loaded.
        assertNull(nail.pendingItem);
        assertNotNull(nail.rewardedAd);
    }

    @Test
    public void unlockIsOfferedOnlyWhenBillingAnswersAndNeverGrantsByItself() {
        start(0);
        tab("skin");
        tap("skin06_hand", 1);
        // Billing is unavailable here, so no unlock is offered, the app stays locked, and the item
        // stays locked (true).
        assertFalse(shown(R.id.unlock_btn_in_popup));
        assertFalse(BillingHelper.isUnlocked());
        assertTrue(pref("reward_items").contains("\"skin06_hand\":true"));
    }

    @Test
    public void everyThirteenthEquipAsksForARating() {
        start(0);
        tab("nail_knuckle");
        // Twelve equips leave the rating count at 0; the thirteenth raises it to 1.
        tap("nail_knuckle1", 12);
        assertEquals(0, prefs.getInt("rate_popup_count", 0));
        tap("nail_knuckle1", 1);
        assertEquals(1, prefs.getInt("rate_popup_count", 0));
    }

    @Test
    public void resetPutsBackTheDefaultNailColour() {
        start(0);
        tab("nail_ready");
        tap("nail_ready1", 1);
        click(R.id.resetBtn);
        assertTrue(wears(ItemManager.outfit.nailItems, "nail_color7"));
        assertFalse(wears(ItemManager.outfit.nailItems, "nail_ready1"));
        assertEquals("nail_color7", drawn("nail_color"));
        // Reset empties the ready-nail slot and puts back the default colour.
        assertNull(drawn("nail_ready"));
    }

    @Test
    public void backSavesTheNailsShowsTheDueAdAndTheHomeGirlKeepsThem() {
        start(0);
        tab("nail_knuckle");
        tap("nail_knuckle1", 1);
        // A last-seen time of 0 makes the interstitial due, so back shows it and stores a newer
        // time.
        prefs.edit().putLong("lastAdSeenDate", 0).apply();
        click(R.id.backButton);
        assertTrue(nail.isFinishing());
        assertTrue(pref("outfit").contains("nail_knuckle1"));
        assertTrue(prefs.getLong("lastAdSeenDate", 0) > 0);
        home.restart().start().resume();
        // The home screen draws the same knuckle item with its own drawable, knuckle01.
        assertEquals("knuckle01", drawn(home.get().girlLayout, "nail_knuckle"));
    }

    @Test
    public void everyTenthEquipSavesTheOutfit() {
        start(0);
        tab("nail_knuckle");
        // With the saved outfit removed, an empty string proves nothing has been saved yet.
        prefs.edit().remove("outfit").apply();
        // Nine equips save nothing; the tenth saves the whole outfit, which includes the default
        // colour nail_color7.
        tap("nail_knuckle1", 9);
        assertEquals("", pref("outfit"));
        tap("nail_knuckle1", 1);
        assertTrue(pref("outfit").contains("nail_color7"));
    }

    @Test
    public void countdownShowsTheAdByItselfWhenItRunsOut() {
        start(0);
        tab("skin");
        tap("skin06_hand", 1);
        // 4100 ms is just past a four-second countdown, so the ad is shown and the item granted
        // without the watch button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertTrue(wears(ItemManager.outfit.nailItems, "skin06_hand"));
        assertFalse(shown(R.id.rewardPopup));
    }

    @Test
    public void hardwareBackClosesAnOpenPopupBeforeLeaving() {
        start(0);
        tap("nail_color8", 1);
        nail.onBackPressed();
        assertFalse(shown(R.id.playPopup));
        assertFalse(nail.isFinishing());
        // A last-seen time of now means no interstitial is due, so the second back press finishes
        // at once.
        prefs.edit().putLong("lastAdSeenDate", System.currentTimeMillis()).apply();
        nail.onBackPressed();
        assertTrue(nail.isFinishing());
    }
}
