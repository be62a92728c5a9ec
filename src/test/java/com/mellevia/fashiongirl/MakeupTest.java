/*
 * Drives the makeup screen in Robolectric the way a user reaches it: the splash starts the home
 * screen, and the home screen's makeup button starts MakeupActivity. Each activity is built from
 * the intent the previous one started. After every click, idle drains the main looper so that
 * posted work has run before a test asserts anything. Tests check the result in three places: the
 * static ItemManager.outfit, the slot ImageViews in girlLayout (through drawn and res), and the
 * "myPref" shared preferences the screen writes. Static state is reset in open, because later
 * tests depend on the default outfit and a zero activity count.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The makeup screen's jobs, opened as a user opens it: launcher, home screen, makeup button. */
@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    ActivityController<GameActivity> home;
    MakeupActivity makeup;

    @Before
    public void open() {
        // Every media source reports a 1000 ms duration and no preparation delay, so the screen's
        // sound players can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundPlayer.startedActivities = 0; // statics outlive a test in the sandbox
        new ItemManager(); // the outfit is static: every test starts from the catalogue's defaults
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home controller is kept, not just its activity, so the back test can pause and
        // resume it to make it redraw the outfit.
        home = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        click(home.get(), R.id.makeup_section);
        // The makeup intent is the one the home screen started, so the screen gets the same extras
        // a real tap gives it.
        makeup = Robolectric.buildActivity(MakeupActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        idle();
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed work such as countdowns needs idleFor with
        // a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void tap(String item) {
        // List buttons are tagged with the catalogue's ItemData object, so looking one up by that
        // object finds the button wherever it is nested.
        View button = makeup.itemsList.findViewWithTag(ItemManager.findItem(item));
        assertNotNull(item + " is listed", button);
        button.performClick();
        idle();
    }

    /** The names the list shows, in order. */
    ArrayList<String> listed() {
        ArrayList<String> names = new ArrayList<>();
        // Depth-first in child order, so the names come out in display order even when items sit
        // inside nested row or column groups; views without an ItemData tag are skipped.
        collect(makeup.itemsList, names);
        return names;
    }

    static void collect(View view, ArrayList<String> names) {
        if (view.getTag() instanceof ItemData) names.add(((ItemData) view.getTag()).drawableName);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
        }
    }

    static boolean worn(ArrayList<ItemHolder> list, String name) {
        for (ItemHolder h : list) if (h.item.drawableName.equals(name)) return true;
        return false;
    }

    static int res(String name) {
        // Resolves a drawable name to its resource id at runtime; getIdentifier gives 0 when no
        // drawable has the name.
        return App.appContext.getResources().getIdentifier(name, "drawable", App.appContext.getPackageName());
    }

    static int drawn(View girl, String slot) {
        ImageView view = (ImageView) OutfitLayers.findChildByTag((android.widget.FrameLayout) girl, slot);
        // 0 for an empty slot, otherwise the resource id Robolectric recorded when the drawable
        // was created, so it compares directly with res.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    SharedPreferences pref() {
        return makeup.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /** A count badge (BadgeDrawable) on the button's overlay. */
    boolean badged(int id) {
        // Badges.on returns the badge text, and an empty string means no badge.
        return !Badges.on(makeup, id).isEmpty();
    }

    @Test
    public void opensWithTheGirlInMakeupPointsAndBadges() {
        View girl = makeup.girlLayout;
        assertEquals(res("skin01_large"), drawn(girl, "skin"));
        assertEquals(res("nude_lips_large"), drawn(girl, "lips"));
        assertEquals(res("robe"), drawn(girl, "extra"));
        // The last child is drawn over all the others, so the towel covers the girl at the start.
        ImageView top = (ImageView) makeup.girlLayout.getChildAt(makeup.girlLayout.getChildCount() - 1);
        assertEquals(res("towel"), shadowOf(top.getDrawable()).getCreatedFromResId());
        assertEquals("0", ((TextView) makeup.findViewById(R.id.points_txt)).getText().toString());
        // the start data has one unseen makeup item, lens01
        assertTrue(badged(R.id.lens_button));
        assertFalse(badged(R.id.lips_button));
    }

    @Test
    public void aCategoryListsItsItemsAndATapWearsOneAndMarksItSeen() {
        // Opening a category rebuilds itemsList with that category's items.
        click(makeup, R.id.lens_button);
        assertEquals(java.util.Arrays.asList("lens01_large", "lens02_large"), listed());
        tap("lens01_large");
        assertTrue(worn(ItemManager.outfit.makeupItems, "lens01_large"));
        assertEquals(res("lens01_large"), drawn(makeup.girlLayout, "lens"));
        // The seen mark is keyed by the item's short key, lens01, not by its drawable name
        // lens01_large.
        assertTrue(pref().getString("new_items", "").contains("\"lens01\":true"));
        assertFalse(badged(R.id.lens_button));
    }

    @Test
    public void aPricedItemIsBoughtWithPointsOrOpensThePuzzleWhenShort() {
        // With 0 points, the first tap on a priced item offers the puzzle instead of a purchase.
        click(makeup, R.id.lips_button);
        tap("lips01_large");
        assertEquals(View.VISIBLE, makeup.playPopup.getVisibility());
        click(makeup, R.id.playGameButton);
        assertEquals(PuzzleActivity.class.getName(), shadowOf(makeup).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the outfit is saved first", pref().getString("outfit", "").contains("nude_lips_large"));

        // 150 points covers the 100 price, so the second tap offers a purchase and buying it
        // leaves 150 - 100 = 50.
        pref().edit().putInt("user_points", 150).apply(); // as the puzzle pays them
        tap("lips01_large");
        assertEquals(View.VISIBLE, makeup.buyPopup.getVisibility());
        assertEquals("100", makeup.buyButton.getText().toString());
        click(makeup, R.id.buyButton);
        assertEquals(50, pref().getInt("user_points", 0));
        assertTrue(pref().getString("priced_items", "").contains("{\"name\":\"lips01_large\",\"price\":100,\"unlocked\":true}"));
        assertTrue(worn(ItemManager.outfit.makeupItems, "lips01_large"));
        // The points text is checked only after one second of looper time, because it does not
        // show the new total right after the purchase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50", makeup.pointsText.getText().toString());
    }

    @Test
    public void aRewardItemIsWornAfterTheRewardedAd() {
        click(makeup, R.id.skin_button);
        tap("skin06_large");
        assertEquals(View.VISIBLE, makeup.rewardPopup.getVisibility());
        // billing is unavailable here, so the popup offers no unlock
        assertEquals(View.GONE, makeup.findViewById(R.id.unlock_btn_in_popup).getVisibility());
        // After one second of countdown the button reads "WATCH IN 4".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("WATCH IN 4", makeup.rewardWatchButton.getText().toString());
        click(makeup, R.id.rewardWatchButton);
        assertTrue(worn(ItemManager.outfit.makeupItems, "skin06_large"));
        // false in reward_items means the item is no longer locked.
        assertTrue(pref().getString("reward_items", "").contains("\"skin06_large\":false"));
        assertEquals(View.GONE, makeup.rewardPopup.getVisibility());
        assertNotNull("the next ad is loaded", makeup.rewardedAd);
        assertFalse(BillingHelper.isUnlocked());
    }

    @Test
    public void withNoAdLoadedTheThirdTapWearsARewardItem() {
        click(makeup, R.id.skin_button);
        for (int i = 0; i < 2; i++) {
            // Cleared before each tap so that every attempt sees no ad, even if a previous tap or
            // cancel loaded one.
            makeup.rewardedAd = null; // no ad filled
            tap("skin06_large");
            assertEquals(View.VISIBLE, makeup.rewardPopup.getVisibility());
            click(makeup, R.id.rewardCancelButton);
        }
        makeup.rewardedAd = null;
        tap("skin06_large");
        // The third attempt with no ad wears the item straight away and shows no popup.
        assertEquals(View.GONE, makeup.rewardPopup.getVisibility());
        assertTrue(worn(ItemManager.outfit.makeupItems, "skin06_large"));
    }

    @Test
    public void everyThirteenthWearAsksForARating() {
        click(makeup, R.id.lens_button);
        // Twelve wears leave the rating count at 0; the thirteenth raises it to 1.
        for (int i = 0; i < 12; i++) tap("lens02_large");
        assertEquals(0, pref().getInt("rate_popup_count", 0));
        tap("lens02_large");
        assertEquals(1, pref().getInt("rate_popup_count", 0));
    }

    @Test
    public void resetPutsBackTheNudeMakeup() {
        click(makeup, R.id.lens_button);
        tap("lens01_large");
        click(makeup, R.id.eyeshadow_button);
        tap("eyeshadow01_large");
        // Reset clears makeup items worn from the makeup list as well as eyeshadow, and puts back
        // the nude lips.
        click(makeup, R.id.resetBtn);
        assertFalse(worn(ItemManager.outfit.makeupItems, "lens01_large"));
        assertFalse(worn(ItemManager.outfit.dressupItems, "eyeshadow01"));
        assertTrue(worn(ItemManager.outfit.makeupItems, "nude_lips_large"));
        // 0 means the lens slot's ImageView holds no drawable.
        assertEquals(0, drawn(makeup.girlLayout, "lens"));
        assertEquals(res("nude_lips_large"), drawn(makeup.girlLayout, "lips"));
    }

    @Test
    public void scrollArrowsMoveTheCategoryColumn() {
        ScrollView column = makeup.findViewById(R.id.scrollview);
        click(makeup, R.id.scroll_down);
        assertTrue(column.getScrollY() > 0);
        click(makeup, R.id.scroll_up);
        assertEquals(0, column.getScrollY());
    }

    /**
     * The points counter opens the play popup, and the first back press only hides it.
     */
    @Test
    public void backClosesAPopupFirstThenGoesHomeWithTheMakeupOn() {
        click(makeup, R.id.points_container);
        makeup.onBackPressed();
        assertEquals(View.GONE, makeup.playPopup.getVisibility());
        assertFalse(makeup.isFinishing());

        click(makeup, R.id.lens_button);
        tap("lens01_large");
        click(makeup, R.id.backButton); // through the interstitial, which is due
        assertTrue(makeup.isFinishing());
        assertTrue(pref().getString("outfit", "").contains("lens01_large"));
        home.pause().resume();
        // The home screen shows the same lens with its small drawable, lens01, after its resume
        // reloads the saved outfit.
        assertEquals(res("lens01"), drawn(home.get().findViewById(R.id.girlLayout), "lens"));
    }

    @Test
    public void twelveOrMoreItemsGoInColumnsOfThreeFewerInRowsOfFour() {
        ItemData lips = ItemManager.findItem("lips01_large");
        for (int i = 0; i < 10; i++) {
            ItemData copy = new ItemData();
            copy.drawableName = "lips_copy" + i;
            // The copies share lips01's key, slot and category, so they are listed under lips next
            // to the catalogue's own lips items.
            copy.key = lips.key;
            copy.slot = lips.slot;
            copy.category = lips.category;
            ItemManager.allItems.add(copy);
        }
        click(makeup, R.id.lips_button);
        // With 12 lips items in all, the list holds 4 columns of 3.
        assertEquals(4, makeup.itemsList.getChildCount());
        for (int i = 0; i < 4; i++) assertEquals(3, ((ViewGroup) makeup.itemsList.getChildAt(i)).getChildCount());

        // Removing one copy leaves 11 items, and the list must be rebuilt by clicking the category
        // again.
        ItemManager.allItems.remove(ItemManager.allItems.size() - 1);
        click(makeup, R.id.lips_button);
        ViewGroup block = (ViewGroup) makeup.itemsList.getChildAt(0);
        assertEquals(1, makeup.itemsList.getChildCount());
        assertEquals(3, block.getChildCount());
        // Eleven items form one block of rows: 4 in the first row, 3 in the last and 4 in between,
        // since 4 + 4 + 3 = 11.
        assertEquals(4, ((ViewGroup) block.getChildAt(0)).getChildCount());
        assertEquals(3, ((ViewGroup) block.getChildAt(2)).getChildCount());
    }

    @Test
    public void linerAndMascaraShowTheAsianVersionsOnlyWithAnAsianSkin() {
        click(makeup, R.id.eyeliner_button);
        // With the default skin, the plain liner versions are listed.
        assertEquals(java.util.Arrays.asList("eyeliner01_large", "eyeliner02_large"), listed());
        // Equipping skin07_large switches the liner and mascara lists to their asian versions on
        // the next category click.
        ItemManager.equip(makeup.girlLayout, ItemManager.findItem("skin07_large"), makeup.bgView);
        click(makeup, R.id.eyeliner_button);
        assertEquals(java.util.Arrays.asList("asian_eyeliner01_large", "asian_eyeliner02_large"), listed());
        click(makeup, R.id.mascara_button);
        assertEquals(java.util.Arrays.asList("asian_mascara01_large", "asian_mascara02_large"), listed());
    }
}
