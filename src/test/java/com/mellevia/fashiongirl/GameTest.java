/*
 * Drives the home screen through Robolectric the way a player would. Each test starts the splash
 * screen, follows the intent it fires into the home screen, then taps views by id. After every tap
 * it runs the main looper, so posted work, ad callbacks and timers finish before the asserts.
 * Results are read back from the views' visibility and text, from the "myPref" preferences the
 * screens write, and from the static outfit that ItemManager holds. Because that outfit and the
 * count of started screens are static, setUp resets them. Tests that seed preferences write them
 * before start, so the screen reads them while it is created.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home screen, started from the launcher: each job through its buttons, then the rules. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The same "myPref" file the screens use, so a test can seed points or counters before start
     * and read back what a tap stored.
     */
    private SharedPreferences prefs;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() {
        // Robolectric's media player shadow needs info for each data source. Answering every
        // source with one fixed entry lets the background music prepare and play without real
        // audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // statics outlive a test in the sandbox: no screen is started yet, the outfit is the default
        SoundPlayer.startedActivities = 0;
        // Constructing ItemManager is what these tests rely on to put the static catalogue and
        // default outfit back, since an earlier test may have changed them.
        new ItemManager();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    private void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building the home screen from the intent the splash screen started gives it whatever
        // extras that path passes, rather than a bare intent.
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        game = controller.get();
        // Runs work the screen posted while it was created, such as the tour overlay and the first
        // ad load, before any test looks at the views.
        idle();
    }

    /** Starts the screen and lists the items of one sub-category of one section. */
    private void list(int section, int button) {
        start();
        click(section);
        click(button);
    }

    private void listAndTap(int section, int button, String name) {
        list(section, button);
        clickItem(name, 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        // Every tap is followed by idling, so handlers the click posts have run before the next
        // assertion.
        idle();
    }

    private View item(String name) {
        for (int i = 0; i < game.itemsList.getChildCount(); i++) {
            Object tag = game.itemsList.getChildAt(i).getTag();
            // List rows are tagged either with an ItemData, matched by its drawable name, or with
            // a plain value such as a music name, matched directly.
            if (name.equals(tag instanceof ItemData ? ((ItemData) tag).drawableName : tag)) {
                return game.itemsList.getChildAt(i);
            }
        }
        fail(name + " is not listed");
        // Unreached after fail, which throws; it only satisfies the compiler.
        return null;
    }

    private void clickItem(String name, int times) {
        // For a removable item such as a necklace the taps alternate between wearing and taking it
        // off, and the rating tests count each tap toward their thresholds.
        for (int i = 0; i < times; i++) {
            item(name).performClick();
            idle();
        }
    }

    private static boolean wears(String name) {
        // Only the dress-up list is searched, so this helper cannot see makeup or nail items.
        for (ItemHolder holder : ItemManager.outfit.dressupItems) {
            if (holder.item.drawableName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String opened() {
        // Takes the next started intent off the shadow's queue, so a second call returns the
        // following screen, not the same one again.
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    private boolean shown(int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String badge(int id) {
        return Badges.on(game, id);
    }

    @Test
    public void sectionsSwapTheButtonsAndBackReturns() {
        start();
        click(R.id.clothes_section);
        assertTrue(shown(R.id.top_button) && shown(R.id.scrollview) && shown(R.id.backButton));
        assertFalse(shown(R.id.categoryItems) || shown(R.id.hair_button));
        click(R.id.backButton);
        assertTrue(shown(R.id.categoryItems));
        assertFalse(shown(R.id.scrollview));

        click(R.id.settings_section);
        // The points counter opens the play popup over the settings section, leaving three layers
        // for back to unwind.
        click(R.id.points_container);
        // Back closes the topmost layer first: the popup, then the section, and only the third
        // press finishes the screen.
        game.onBackPressed();
        assertFalse(shown(R.id.playPopup));
        assertTrue(shown(R.id.musicBtn));
        game.onBackPressed();
        assertTrue(shown(R.id.categoryItems));
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void subCategoryListsItemsAndATapWearsOrTakesOff() {
        list(R.id.accessories_section, R.id.necklaces_button);
        assertEquals(2, game.itemsList.getChildCount());
        // A row for an item not yet seen is drawn as a layered image, the new-item mark; once worn
        // it becomes a plain drawable.
        assertTrue(((ImageView) item("necklaces01")).getDrawable() instanceof LayerDrawable);

        clickItem("necklaces01", 1);
        assertTrue(wears("necklaces01"));
        // The girl's layers are found by slot tag: wearing fills the necklaces layer and taking
        // the necklace off empties it.
        assertNotNull(((ImageView) OutfitLayers.findChildByTag(game.girlLayout, "necklaces")).getDrawable());
        // Seen items are recorded in the "new_items" preference as JSON entries set to true.
        assertTrue(prefs.getString("new_items", "").contains("\"necklaces01\":true"));
        assertFalse(((ImageView) item("necklaces01")).getDrawable() instanceof LayerDrawable);

        clickItem("necklaces01", 1);
        assertFalse(wears("necklaces01"));
        assertNull(((ImageView) OutfitLayers.findChildByTag(game.girlLayout, "necklaces")).getDrawable());
    }

    @Test
    public void buyingAPricedItemPaysUnlocksAndWearsIt() {
        // 200 points against the price of 150 for top02 leaves 50 after the buy, as assertBought
        // checks.
        prefs.edit().putInt("user_points", 200).commit();
        // A priced item is not worn on tap; instead the buy popup opens, and its button shows the
        // price.
        listAndTap(R.id.clothes_section, R.id.top_button, "top02");
        assertTrue(shown(R.id.buyPopup));
        assertFalse(wears("top02"));
        assertEquals("150", ((TextView) game.findViewById(R.id.buyButton)).getText().toString());

        click(R.id.buyButton);
        assertFalse(shown(R.id.buyPopup));
        assertBought(50, true);
    }

    private void assertBought(int points, boolean bought) {
        assertEquals(points, prefs.getInt("user_points", 0));
        // isItemLocked is expected to be the inverse of the purchase outcome.
        assertEquals(!bought, GameActivity.isItemLocked(game, "top02"));
        assertEquals(bought, wears("top02"));
    }

    @Test
    public void tooFewPointsOpenThePlayPopupWhichOpensThePuzzle() {
        // With no seeded points the price of 150 cannot be met, so the play popup appears instead
        // of the buy popup.
        listAndTap(R.id.clothes_section, R.id.top_button, "top02");
        assertTrue(shown(R.id.playPopup));
        assertFalse(shown(R.id.buyPopup));
        assertFalse(wears("top02"));

        click(R.id.playGameButton);
        assertEquals(PuzzleActivity.class.getName(), opened());
    }

    @Test
    public void aRewardItemIsWornAfterTheRewardedAd() {
        listAndTap(R.id.accessories_section, R.id.head_button, "hat2");
        assertTrue(shown(R.id.rewardPopup));
        // Advancing one second lets the countdown text replace the button's first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) game.findViewById(R.id.rewardWatchButton)).getText().toString().startsWith("WATCH IN"));

        click(R.id.rewardWatchButton);
        assertTrue(wears("hat2"));
        assertFalse(GameActivity.hasRewardItem(game, "hat2"));
        assertFalse(shown(R.id.rewardPopup));
        // The screen is expected to hold a rewarded ad after the watch, ready for the next reward
        // item.
        assertNotNull(game.rewardedAd);
    }

    @Test
    public void theRewardPopupWatchesByItselfAfterFourSeconds() {
        listAndTap(R.id.accessories_section, R.id.head_button, "hat2");
        // Five seconds passes the four-second countdown, so the watch starts with no tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(wears("hat2"));
        assertFalse(shown(R.id.rewardPopup));
    }

    @Test
    public void withoutBillingTheUnlockButtonsStayHiddenAndNothingIsBought() {
        start();
        click(R.id.settings_section);
        // With billing unavailable, the unlock buttons stay hidden both in settings and in the
        // reward popup, and no unlock is stored.
        assertFalse(shown(R.id.unlockBtn));
        click(R.id.backButton);
        click(R.id.accessories_section);
        click(R.id.head_button);
        clickItem("hat2", 1);
        assertFalse(shown(R.id.unlock_btn_in_popup));
        assertFalse(BillingHelper.isUnlocked());
        assertEquals(0, prefs.getInt("isUnlocked", 0));
    }

    @Test
    public void inviteSharesTheAppAndPaysFiftyPointsOnce() {
        // Seeding the count at 3 means the ratings are used up, so the thirteenth tap shows the
        // invite popup instead, as the 52-tap test traces.
        prefs.edit().putInt("rate_popup_count", 3).commit();
        list(R.id.accessories_section, R.id.necklaces_button);
        clickItem("necklaces02", 13);
        assertTrue(shown(R.id.invitePopup));

        click(R.id.inviteButton);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
        // The first invite pays 50 points and sets the hasInvited flag to 1.
        assertEquals(50, prefs.getInt("user_points", 0));
        assertEquals(1, prefs.getInt("hasInvited", 0));
        assertFalse(shown(R.id.invitePopup));

        // Inviting again from the item row still opens the chooser, but the flag keeps the points
        // at 50.
        click(R.id.inviteItemContainer);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
        assertEquals(50, prefs.getInt("user_points", 0));
    }

    @Test
    public void everyThirteenthEquipAsksForARating() {
        list(R.id.accessories_section, R.id.necklaces_button);
        // Twelve taps ask for nothing; the thirteenth raises the rating count from 0 to 1.
        assertEquals(0, rateCountAfter(12));
        assertEquals(1, rateCountAfter(1));
    }

    /**
     * Taps accumulate on one list across calls, so 12 and then 1 make 13 taps in all.
     */
    private int rateCountAfter(int equips) {
        clickItem("necklaces02", equips);
        return prefs.getInt("rate_popup_count", 0);
    }

    @Test
    public void theRatingIsAskedThreeTimesThenThe52ndEquipShowsTheInvitePopup() {
        list(R.id.accessories_section, R.id.necklaces_button);
        // 51 taps reach the thresholds 13, 26 and 39, giving three rating requests; the next
        // threshold, tap 52, shows the invite popup instead of a fourth rating.
        assertEquals(3, rateCountAfter(51));
        assertFalse(shown(R.id.invitePopup));
        assertEquals(3, rateCountAfter(1));
        assertTrue(shown(R.id.invitePopup));
    }

    @Test
    public void sectionBadgesCountUnseenItems() {
        start();
        // Badges count unseen items. With the defaults, clothes holds one and accessories two, one
        // of them among the necklaces.
        assertEquals("1", badge(R.id.clothes_section));
        assertEquals("2", badge(R.id.accessories_section));
        click(R.id.accessories_section);
        assertEquals("1", badge(R.id.necklaces_button));
        click(R.id.necklaces_button);
        clickItem("necklaces01", 1);
        // Wearing the necklace marks it seen, so the sub-category badge empties and the section's
        // count drops from 2 to 1.
        assertEquals("", badge(R.id.necklaces_button));
        click(R.id.backButton);
        assertEquals("1", badge(R.id.accessories_section));
    }

    @Test
    public void settingsChangeTheBackgroundAndTheMusic() {
        start();
        assertTrue(SoundPlayer.player.isPlaying());
        click(R.id.settings_section);
        click(R.id.background_button);
        clickItem("backgrounds017", 1);
        // The backgrounds017 background brings the snow overlay, and the default backgrounds01
        // removes it.
        assertTrue(shown(R.id.snowview));
        clickItem("backgrounds01", 1);
        assertFalse(shown(R.id.snowview));

        click(R.id.musicBtn);
        // The music list has nine rows, including one that turns music off.
        assertEquals(9, game.itemsList.getChildCount());
        clickItem("music_off", 1);
        assertFalse(SoundPlayer.player.isPlaying());
        clickItem("tropical", 1);
        assertTrue(SoundPlayer.player.isPlaying());
        assertEquals("tropical", prefs.getString("music", ""));
        // Pausing and stopping the only started screen stops the music, which depends on setUp
        // having reset startedActivities.
        controller.pause().stop();
        assertFalse(SoundPlayer.player.isPlaying());
    }

    @Test
    public void resetPutsTheDefaultLookBackAndSavesIt() {
        // A jumpsuit replaces the top it conflicts with.
        listAndTap(R.id.clothes_section, R.id.jumpsuits_button, "jumpsuit01");
        assertTrue(wears("jumpsuit01"));
        assertFalse(wears("top01"));
        click(R.id.backButton);

        // Reset restores the default pieces and writes them to the "outfit" preference at once.
        click(R.id.resetBtn);
        assertFalse(wears("jumpsuit01"));
        assertTrue(wears("top01") && wears("bottom0118") && wears("color07"));
        assertTrue(prefs.getString("outfit", "").contains("top01"));
        assertFalse(prefs.getString("outfit", "").contains("jumpsuit01"));
    }

    @Test
    public void theTourShowsAndStoresItsEnd() {
        start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The second child of the content frame is the tour overlay. Two taps step through and
        // remove it, and its end is stored in "showcase_seen".
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
        assertEquals(1, prefs.getInt("showcase_seen", 0));
    }

    @Test
    public void theCrossPromotionButtonPulsesAndOpensTheOtherApp() {
        start();
        assertNotNull(game.findViewById(R.id.fashionBabyBtn).getAnimation());
        click(R.id.fashionBabyBtn);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The button opens a view intent with a fixed address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.studio.example/other-app", intent.getDataString());
    }

    @Test
    public void scrollArrowsMoveTheSubCategoryPanel() {
        start();
        click(R.id.clothes_section);
        ScrollView panel = game.findViewById(R.id.scrollview);
        click(R.id.scroll_down);
        // Scrolling down moves the panel past 0, and scrolling up returns it to the top.
        assertTrue(panel.getScrollY() > 0);
        click(R.id.scroll_up);
        assertEquals(0, panel.getScrollY());
    }

    @Test
    public void thePointsCounterOpensThePlayPopupAndCountsToTheStoredPoints() {
        prefs.edit().putInt("user_points", 120).commit();
        start();
        TextView points = game.findViewById(R.id.points_txt);
        assertEquals("120", points.getText().toString());
        click(R.id.points_container);
        assertTrue(shown(R.id.playPopup));

        prefs.edit().putInt("user_points", 170).commit();
        // Pausing and resuming makes the screen re-read the stored points, and a second of idling
        // lets the counter move to the new value, whether higher or lower.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("170", points.getText().toString());

        prefs.edit().putInt("user_points", 70).commit(); // as a buy on the makeup screen pays
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("70", points.getText().toString());
    }

    @Test
    public void savingTheLookStoresItsImageAndOpensTheLookScreen() {
        start();
        click(R.id.saveOrShareButton);
        // The saved image's name is stored under "look_image_name" and added to the "storedLooks"
        // list.
        String name = prefs.getString("look_image_name", "");
        assertTrue(prefs.getString("storedLooks", "").contains(name));
        assertTrue(new File(game.getDir("looksImages", Context.MODE_PRIVATE), name).length() > 0);
        assertEquals(LookActivity.class.getName(), opened());
        click(R.id.myLooksBtn);
        assertEquals(MyLooksActivity.class.getName(), opened());
    }

    @Test
    public void makeupNailsAndRestaurantSaveTheOutfitAndOpenAfterTheAd() {
        start();
        // A click without idling shows that the outfit is saved synchronously, while the next
        // screen opens only once posted work, the ad step, has run.
        game.findViewById(R.id.makeup_section).performClick();
        assertNotNull(prefs.getString("outfit", null));
        assertNull(shadowOf(game).getNextStartedActivity());
        idle();
        assertEquals(MakeupActivity.class.getName(), opened());
        click(R.id.nails_section);
        assertEquals(NailActivity.class.getName(), opened());
        click(R.id.restaurant_section);
        assertEquals(RestaurantActivity.class.getName(), opened());
    }

    @Test
    public void anAdThatCannotShowStillOpensTheRestaurant() {
        start();
        // A fake interstitial whose show only posts a failure callback on the main looper.
        game.interstitialAd = new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(0, "", "")));
            }
        };
        click(R.id.restaurant_section);
        // A failed show still opens the screen and clears the ad reference.
        assertEquals(RestaurantActivity.class.getName(), opened());
        assertNull(game.interstitialAd);
    }

    @Test
    public void theBannerShowsAndInterstitialsKeepTheirGap() {
        start();
        // The banner is added as the first child of its container.
        assertTrue(((ViewGroup) game.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        InterstitialAd loaded = game.interstitialAd;
        click(R.id.clothes_section);
        // The first section tap shows the loaded interstitial and a new one takes its place. The
        // next tap soon after leaves that one in place, so the gap between interstitials is kept.
        assertTrue(game.interstitialAd != loaded);
        loaded = game.interstitialAd;
        click(R.id.backButton);
        click(R.id.accessories_section);
        assertSame(loaded, game.interstitialAd);
    }

    @Test
    public void aBuyPaysNothingWhenThePointsNoLongerCoverThePrice() {
        prefs.edit().putInt("user_points", 200).commit();
        listAndTap(R.id.clothes_section, R.id.top_button, "top02");
        // Points drop from 200 to 100 while the popup is open, below the price of 150, so the buy
        // leaves points, lock and outfit unchanged.
        prefs.edit().putInt("user_points", 100).commit();
        click(R.id.buyButton);
        assertBought(100, false);
    }

    @Test
    public void aRewardItemStaysLockedWhenThePopupIsClosedAndIsFreeOnceWatched() {
        listAndTap(R.id.accessories_section, R.id.head_button, "hat2");
        // Cancelling leaves the item locked and still in the reward list.
        click(R.id.rewardCancelButton);
        assertFalse(shown(R.id.rewardPopup));
        assertFalse(wears("hat2"));
        assertTrue(GameActivity.hasRewardItem(game, "hat2"));

        clickItem("hat2", 1);
        click(R.id.rewardItemContainer);
        clickItem("hat2", 1);
        assertFalse(shown(R.id.rewardPopup));
        assertFalse(wears("hat2"));
    }

    @Test
    public void theTourIsSkippedOnceSeen() {
        // With "showcase_seen" at 1 the tour overlay is never added, leaving one child in the
        // content frame.
        prefs.edit().putInt("showcase_seen", 1).commit();
        start();
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
    }
}
