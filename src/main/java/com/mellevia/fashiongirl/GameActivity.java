/*
 * Runs the dress-up screen: it draws the current outfit into girlLayout, shows a home menu of
 * sections, and swaps in each section's sub-buttons with staggered animations. Back presses,
 * cancel buttons and returnToMenu bring it back to home. Points, priced items, reward items,
 * unseen items and saved looks are stored in the "myPref" shared preferences, the maps as Gson
 * JSON that each helper reads and rewrites in full. currentCategory is the shared state that
 * onBackPressed and updateBadges branch on, and the outfit itself lives in the static
 * ItemManager.outfit, saved through OutfitStore. Interstitials are shown only when shouldShowAd
 * finds enough time since "lastAdSeenDate". A rewarded ad grants whatever item was left in
 * pendingRewardItem and pendingRewardTag when onUserEarnedReward fires.
 */
package com.mellevia.fashiongirl;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements the rewarded-ad listener, so onUserEarnedReward below is where a watched ad turns
 * into an equipped, no-longer-reward item.
 */
public class GameActivity extends MusicAwareActivity implements OnUserEarnedRewardListener {
    /**
     * Start offset in milliseconds for show/hide animations that should begin at once, with no
     * stagger.
     */
    public static final int defaultOffset = 0;
    public FirebaseAnalytics analytics;
    public l8.f_2 remoteConfig;
    public InterstitialAd interstitialAd;
    public AdView bannerAdView;
    public FrameLayout girlLayout;
    public LinearLayout itemsList;
    public RelativeLayout shareBox;
    public String currentCategory;
    public LinearLayout menuItems;
    public ImageView backgroundImage;
    public FrameLayout adViewContainer;
    public int rewardAttempts;
    public RewardedAd rewardedAd;
    public RelativeLayout rewardPopup;
    public Button rewardWatchButton;
    public RelativeLayout ratePopup;
    public AnimationButton rateButton;
    /**
     * Minimum number of seconds between interstitials, checked by shouldShowAd; onCreate replaces
     * the 60 only with a positive value from the remote setting.
     */
    public int adCanShowSecs = 60;
    /**
     * Loaded from "rate_popup_count" in onCreate.
     */
    public int ratePopupCount = 0;

    public RelativeLayout playPopup;

    public RelativeLayout buyPopup;
    public Button buyButton;

    public RelativeLayout invitePopup;
    public Button inviteButton;

    public TextView pointsText;

    /**
     * Reads the stored point total; a user who has never earned points gets 0 because the key is
     * absent.
     */
    public int getUserPoints() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        int points = sharedPref.getInt("user_points", 0);
        return points;
    }

    /**
     * Parses the whole "priced_items" JSON map on every call and returns the stored price for the
     * name, or 0 when the name has no entry.
     */
    public int getItemPrice(String itemName) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // The stored JSON is read through ComponentRegistrar.loadStoredMap and then turned into a
        // HashMap with the generic type from PricedItemMapToken.
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "priced_items");
        Type type = new PricedItemMapToken().getType();
        HashMap<String, PricedItem> items = new Gson().fromJson(json, type);
        if (items.containsKey(itemName)) {
            return items.get(itemName).price;
        }
        return 0;
    }

    /**
     * An item counts as locked only when it has a "priced_items" entry whose unlocked flag is
     * false; a name with no entry is reported as not locked.
     */
    public static boolean isItemLocked(GameActivity activity, String tag) {
        SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "priced_items");
        Type type = new PricedItemMapToken().getType();
        HashMap<String, PricedItem> items = new Gson().fromJson(json, type);
        if (items.containsKey(tag)) {
            if (!items.get(tag).unlocked) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True only when the entry is Boolean.TRUE. A missing or false entry means no reward item.
     * onUserEarnedReward() writes false once the reward is granted, so a granted item stops
     * matching here.
     */
    public static boolean hasRewardItem(GameActivity activity, String tag) {
        SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "reward_items");
        Type type = new BooleanMapToken().getType();
        HashMap<String, Boolean> items = new Gson().fromJson(json, type);
        if (items.containsKey(tag)) {
            if (items.get(tag) == Boolean.TRUE) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Opens the share chooser with the invite text and grants a one-time 50-point bonus, guarded
     * by the "hasInvited" flag. The bonus is written when the chooser is started, so it does not
     * depend on what the user does in the chooser. The popup is hidden at the end in every case.
     */
    public static void inviteFriends(GameActivity activity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.studio.example/fashion-girl");
        activity.startActivity(Intent.createChooser(sendIntent, "Invite Friends"));
        SharedPreferences sharedPref = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // "hasInvited" is stored as an int, with 1 meaning the bonus was already paid; any other
        // value, including the absent default 0, allows the bonus.
        boolean hasInvited = sharedPref.getInt("hasInvited", 0) == 1;
        if (!hasInvited) {
            // The old total is kept for the animation. Example: 120 points becomes 170 stored, and
            // the label then counts from 120 up to 170.
            int previousPoints = activity.getUserPoints();
            int totalPoints = activity.getUserPoints() + 50;
            SharedPreferences.Editor userPrefEditor = activity.getApplicationContext().
                    getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
            userPrefEditor.putInt("user_points", totalPoints);
            userPrefEditor.putInt("hasInvited", 1);
            // apply() updates the in-memory preferences at once, so the getUserPoints call inside
            // animatePoints already sees the new total.
            userPrefEditor.apply();
            activity.animatePoints(previousPoints);
        }
        AppUtils.logEvent(activity.analytics, "invite");
        activity.invitePopup.setVisibility(View.GONE);
    }

    /**
     * Returns false whenever BillingHelper reports the app as unlocked; otherwise returns true
     * once at least adCanShowSecs whole seconds have passed since "lastAdSeenDate".
     */
    public boolean shouldShowAd() {
        if (BillingHelper.isUnlocked()) {
            return false;
        } else {
            boolean doShow = false;
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // With no stored value the date is 0 ms since the epoch, so the elapsed time is huge
            // and the first check always allows an ad.
            Date lastAdSeenDate = new Date(sharedPref.getLong("lastAdSeenDate", 0));
            Long diffInMs = System.currentTimeMillis() - lastAdSeenDate.getTime();
            long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(diffInMs);
            // Example with the default 60: an ad seen 45 seconds ago gives 45 and no ad; 61
            // seconds gives true. toSeconds truncates, so 59.9 seconds still counts as 59.
            if (elapsedSeconds >= adCanShowSecs) {
                doShow = true;
            }
            return doShow;
        }
    }

    /**
     * The save button's request code, and sharePermissionRequestCode the share button's;
     * onRequestPermissionsResult runs the button's action on a grant.
     */
    public final int permissionRequestCode = 200;
    public final int sharePermissionRequestCode = 201;
    public int itemClickCount = 0;
    public final int saveEveryClicks = 10;
    public final int ratePopupEveryTaps = 13;

    /**
     * Upper bound for the chain of rewarded-ad load retries started by loadRewardAd.
     */
    public final int maxRewardAttempts = 3;
    /**
     * Set to an item view's tag before a reward ad is shown. onUserEarnedReward matches it by
     * reference against itemsList children and casts it to ItemData, and cancel, back and the
     * reward itself reset it to null.
     */
    public Object pendingRewardTag;
    public ItemData pendingRewardItem;
    /**
     * The item waiting for the buy popup; the buy cancel button and the back button both clear it
     * together with its tag.
     */
    public Object pendingBuyTag;
    public ItemData pendingBuyItem;
    /**
     * Consecutive failed rewarded loads. Each failure increments it and passes it as the next
     * retry count, and a successful load sets it back to 0.
     */
    public int rewardLoadAttempts;

    public GameWatchAdTimer rewardTimer;

    /**
     * Requests a rewarded ad and keeps the watch button dimmed until one arrives. On failure it
     * schedules itself again after 10 seconds with a higher count. On success it stores the ad,
     * attaches the dismiss callback and restores the button.
     */
    public void loadRewardAd(int retry) {
        // Trace: calls with 0, 1 and 2 each make a request; if all three fail, the call with 3
        // returns here, so one chain makes at most three requests until a success resets the
        // counter.
        if (retry >= maxRewardAttempts) {
            return;
        }
        // The previous ad is dropped and any running countdown cancelled while the new request is
        // pending, so the button never offers a stale ad.
        this.rewardWatchButton.setAlpha(0.5f);
        this.rewardedAd = null;
        this.resetRewardButton();
        BillingHelper.isBillingReady();
        String adUnitId = getString(R.string.rewarded_interstitial_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load
                (
                        this,
                        adUnitId,
                        adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                rewardLoadAttempts++;
                                // Handler() binds to the looper of the thread running this
                                // callback, and the retry runs there after 10 000 ms.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadRewardAd(rewardLoadAttempts);
                                    }
                                }, 10000);
                                rewardWatchButton.setAlpha(0.5f);
                                BillingHelper.isBillingReady();
                                resetRewardButton();
                            }

                            @Override
                            public void onAdLoaded(Object loadedAd) {
                                RewardedAd ad = (RewardedAd) loadedAd;
                                rewardedAd = ad;
                                // Inside this anonymous callback, this is the load callback
                                // object, so the activity is passed as GameActivity.this.
                                ad.setFullScreenContentCallback(new GameAdDismissCallback(GameActivity.this));
                                // A successful load resets both counters, so a later failure
                                // starts a full new chain of three tries.
                                rewardAttempts = 0;
                                rewardLoadAttempts = 0;
                                rewardWatchButton.setAlpha(1.0f);
                                // If the reward popup is already open, a GameWatchAdTimer is
                                // started on the popup's icon now that an ad can be shown;
                                // resetRewardButton cancels it again.
                                if (rewardPopup.getVisibility() == View.VISIBLE) {
                                    CircleLoadingView rewardItemIcon = findViewById(R.id.rewardItemIcon);
                                    rewardTimer = new GameWatchAdTimer(GameActivity.this, rewardItemIcon);
                                    rewardTimer.start();
                                }
                                BillingHelper.isBillingReady();
                            }
                        });
    }

    /**
     * Returns the reward popup's button to its idle look: full circle on the icon, "WATCH" label,
     * and no countdown. Back, both cancel paths, onPause, onStop and every ad load call it, so it
     * must tolerate rewardTimer being null.
     */
    public void resetRewardButton() {
        CircleLoadingView rewardItemIcon = findViewById(R.id.rewardItemIcon);
        rewardItemIcon.setPercent(100);
        rewardWatchButton.setText("WATCH");
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }

    /**
     * Converts dp to pixels with the system display density, rounded. Example: density 2.75 and
     * 100 dp gives 275 px; -100 dp gives -275 px, which the scroll-up button uses.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Renders a view off screen at an exact size: it measures the view with EXACTLY specs, lays it
     * out at the origin and draws it into a new ARGB_8888 bitmap of the same size.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {

        int widthMeasSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int heightMeasSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        view.measure(widthMeasSpec, heightMeasSpec);

        // layout() gives the view bounds; without it draw() would paint into a zero-sized area and
        // the bitmap would stay empty.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);

        return bitmap;
    }

    /**
     * Gives the view a rectangle drawable with corners of radius dp, filled with a colour string
     * that Color.parseColor must accept, such as "#F386A8".
     */
    public static void setRoundedBackground(View view, String color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(GameActivity.dpToPx(radius));
        shape.setColor(Color.parseColor(color));
        view.setBackground(shape);
    }

    /**
     * Back closes one layer per press, checked in this order: share box, buy popup, play popup,
     * reward popup, rate popup, invite popup. With none open, a sub-category goes back to the home
     * menu, and on home the activity finishes.
     */
    @Override
    public void onBackPressed() {

        if (this.shareBox.getVisibility() == View.VISIBLE) {
            this.shareBox.setVisibility(View.GONE);
        } else if (this.buyPopup.getVisibility() == View.VISIBLE) {
            this.buyPopup.setVisibility(View.GONE);
            // The pending purchase is dropped together with its popup, in the same way as the buy
            // cancel button.
            pendingBuyItem = null;
            pendingBuyTag = null;
        } else if (this.playPopup.getVisibility() == View.VISIBLE) {
            this.playPopup.setVisibility(View.GONE);
        } else if (this.rewardPopup.getVisibility() == View.VISIBLE) {
            this.rewardPopup.setVisibility(View.GONE);
            // Closing the reward popup also stops its countdown and forgets the pending reward, so
            // onUserEarnedReward() has nothing pending.
            resetRewardButton();
            pendingRewardItem = null;
            pendingRewardTag = null;
        } else if (this.ratePopup.getVisibility() == View.VISIBLE) {
            this.ratePopup.setVisibility(View.GONE);
        } else if (this.invitePopup.getVisibility() == View.VISIBLE) {
            this.invitePopup.setVisibility(View.GONE);
        } else if (!currentCategory.equals("home")) {
            returnToMenu();
        } else {
            // Passing 0, 0 closes the screen with no transition animation.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Restores the home state that the section handlers take apart. It shows the menu items and
     * the home buttons again, hides the back and scroll buttons, and empties and rewinds the item
     * lists. It also restores the saved background, sets currentCategory to "home", refreshes
     * badges and decides whether the unlock button appears.
     */
    public void returnToMenu() {
        for (int i = 0; i < this.menuItems.getChildCount(); i++) {
            this.menuItems.getChildAt(i).setVisibility(View.VISIBLE);
        }

        hideWithAnimation(R.id.backButton, defaultOffset);
        // The animation is cleared before the arrow is hidden, the same order the section handlers
        // use for the menu items.
        findViewById(R.id.scroll_down).clearAnimation();
        findViewById(R.id.scroll_down).setVisibility(View.GONE);

        findViewById(R.id.scroll_up).clearAnimation();
        findViewById(R.id.scroll_up).setVisibility(View.GONE);

        // Home buttons reappear staggered at 0, 50, 70, 90 and 110 ms, matching the offsets used
        // when a section hides them.
        showWithAnimation(R.id.saveOrShareButton, defaultOffset);
        showWithAnimation(R.id.myLooksBtn, 50);
        showWithAnimation(R.id.gameBtn, 70);
        showWithAnimation(R.id.resetBtn, 90);
        showWithAnimation(R.id.fashionBabyBtn, 110);
        findViewById(R.id.scrollview).setVisibility(View.GONE);
        final ScrollView scrollview = findViewById(R.id.scrollview);
        scrollview.scrollTo(0, 0);
        final ScrollView itemsScroll = findViewById(R.id.items_scroll);
        itemsScroll.scrollTo(0, 0);
        // Removes the item views built for the last category, so a new category never shows old
        // items.
        this.itemsList.removeAllViews();

        int delay = 20;
        itemsScroll.setBackgroundColor(Color.parseColor("#00000000"));

        findViewById(R.id.categoryItems).setVisibility(View.VISIBLE);
        findViewById(R.id.categoriesScroll).scrollTo(0, 0);
        final ViewGroup categoryItems = findViewById(R.id.categoryItems);

        // Each category button starts 20 ms after the previous one: the first at 20 ms, then 40,
        // 60 and so on.
        for (int i = 0; i < categoryItems.getChildCount(); i++) {
            showWithAnimation(categoryItems.getChildAt(i).getId(), delay);
            delay += 20;
        }

        // The clothes section puts the wardrobe picture into bg; this puts back the background
        // that ItemManager reports and resets the "wardrobe" tag to an empty string.
        if (ItemManager.getBackground() != null) {
            int backgroundId = getResources().getIdentifier(ItemManager.getBackground(), "drawable", getPackageName());
            ImageView bg = findViewById(R.id.bg);
            bg.setImageResource(backgroundId);
            bg.setTag("");
        }

        currentCategory = "home";

        updateBadges(currentCategory);

        final AnimationButton unlockBtn = findViewById(R.id.unlockBtn);

        // The unlock button appears only when billing is ready and nothing has been bought yet; in
        // every other case it is hidden.
        if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
            unlockBtn.setVisibility(View.VISIBLE);
            unlockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillingHelper.launchPurchaseFlow(GameActivity.this);
                    AppUtils.logEvent(analytics, "unlock_tap");
                }
            });
        } else {
            unlockBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the whole screen once. It reads the remote ad interval, binds the views, sizes the
     * panels from the screen height and sets up banner, interstitial and rewarded ads unless
     * unlocked. It then loads and draws the saved outfit, wires every button and popup, fixes the
     * z-order and starts the first-run showcase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);
        currentCategory = "home";

        analytics = FirebaseAnalytics.getInstance(this);

        remoteConfig = l8.f_2.b();

        // The remote value must be integer text, since Integer.parseInt throws on anything else;
        // zero or a negative value keeps the default of 60 seconds.
        int adCanShowConfSecs = Integer.parseInt(remoteConfig.c("AD_CAN_SHOW_SECS"));
        if (adCanShowConfSecs > 0) {
            adCanShowSecs = adCanShowConfSecs;
        }

        int showAdAfterCount = Integer.parseInt(remoteConfig.c("AD_AFTER_MOVES"));

        this.menuItems = findViewById(R.id.menuitems);
        this.girlLayout = findViewById(R.id.girlLayout);
        this.itemsList = findViewById(R.id.itemsList);
        this.shareBox = findViewById(R.id.shareBox);
        this.backgroundImage = findViewById(R.id.bg);

        this.rewardPopup = findViewById(R.id.rewardPopup);
        this.rewardWatchButton = findViewById(R.id.rewardWatchButton);
        this.ratePopup = findViewById(R.id.ratePopup);
        this.rateButton = findViewById(R.id.rateButton);

        this.rewardAttempts = 0;
        this.rewardLoadAttempts = 0;

        this.playPopup = findViewById(R.id.playPopup);
        Button playGameButton = findViewById(R.id.playGameButton);

        this.pointsText = findViewById(R.id.points_txt);

        this.buyPopup = findViewById(R.id.buyPopup);
        this.buyButton = findViewById(R.id.buyButton);

        this.invitePopup = findViewById(R.id.invitePopup);
        this.inviteButton = findViewById(R.id.inviteButton);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        ratePopupCount = sharedPref.getInt("rate_popup_count", 0);

        adViewContainer = findViewById(R.id.ad_view_container);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen height in pixels drives the panel sizes. Example: 1920 px gives an item
        // height of 192.
        int panelHeight = displayMetrics.heightPixels;
        int itemHeight = panelHeight / 10;

        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        bannerAdView = new AdView(this);

        if (!BillingHelper.isUnlocked()) {
            bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Adaptive banners take their width in dp. Example: 1080 px at density 2.75 gives
            // 392.7, truncated to 392.
            int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            bannerAdView.setAdSize(adSize);
            adViewContainer.removeAllViews();
            adViewContainer.addView(bannerAdView);
            bannerAdView.loadAd(bannerAdRequest);
        } else {
            // For an unlocked app the container is only emptied, so no banner is added or loaded.
            adViewContainer.removeAllViews();
        }

        ScrollView itemsScroll = findViewById(R.id.items_scroll);
        // Bottom padding of one item height minus 5 px; with 1920 px that is 187 px.
        itemsScroll.setPadding(0, 0, 0, itemHeight - 5);

        ScrollView colorsScroll = findViewById(R.id.scrollview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) colorsScroll.getLayoutParams();
        // The colour/item scroll panel gets half the screen height, 960 px on a 1920 px screen.
        layoutParams.height = panelHeight / 2;
        colorsScroll.setLayoutParams(layoutParams);

        // The interstitial and the rewarded chain are requested only for users who have not
        // unlocked the app; the chain starts with the counter at 0.
        if (!BillingHelper.isUnlocked()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new GameAdLoaderCallback(this));
            loadRewardAd(rewardLoadAttempts);
        }

        // The stored outfit must be loaded into ItemManager.outfit before renderCategory draws it.
        OutfitStore.load(getApplicationContext());
        ItemManager.outfit.renderCategory(girlLayout, 1, this.backgroundImage);

        // Shows the snow overlay if any dressup item sits in the "backgrounds" slot with one of
        // two listed drawables; the loop stops at the first match.
        boolean hasSnow = false;
        for (int i = 0; i < ItemManager.outfit.dressupItems.size(); i++) {
            if (
                    (ItemManager.outfit.dressupItems.get(i).item.slot.equals("backgrounds")) &&
                            (ItemManager.outfit.dressupItems.get(i).item.drawableName.equals("backgrounds017") ||
                                    ItemManager.outfit.dressupItems.get(i).item.drawableName.equals("backgrounds018"))
            ) {
                hasSnow = true;
                break;
            }
        }
        if (hasSnow) {
            findViewById(R.id.snowview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.snowview).setVisibility(View.GONE);
        }

        final AnimationButton unlockBtn = findViewById(R.id.unlockBtn);

        // Same visibility rule as in returnToMenu. This listener also resets the reward button
        // after starting the purchase flow.
        if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
            unlockBtn.setVisibility(View.VISIBLE);
            unlockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillingHelper.launchPurchaseFlow(GameActivity.this);
                    analytics.logEvent("unlock_tap", new Bundle());
                    resetRewardButton();
                }
            });
        } else {
            unlockBtn.setVisibility(View.GONE);
        }

        // The label holds the bare number, which onResume later parses back with Integer.parseInt.
        int points = getUserPoints();
        String pointsNumAsText = points + "";
        pointsText.setText(pointsNumAsText);

        final AnimationButton saveOrShareButton = findViewById(R.id.saveOrShareButton);

        // Captures the current look into the app's private "looksImages" directory. It records the
        // file as the latest look, appends it to "storedLooks" and opens LookActivity. If writing
        // fails, it returns before any preference is changed.
        saveOrShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("store_look", new Bundle());
                final Resources res = getResources();
                // The background drawable for a capture is the current background name plus "sv".
                // getIdentifier returns 0 when no such drawable exists, and
                // setBackgroundResource(0) then leaves no background.
                int bgImageSrc = res.getIdentifier(ItemManager.getBackground() + "sv", "drawable", getPackageName());
                girlLayout.setBackgroundResource(bgImageSrc);

                girlLayout.setDrawingCacheEnabled(true);
                girlLayout.buildDrawingCache();
                Bitmap bitmap = girlLayout.getDrawingCache();
                // The bottom tenth of the layout is cut off. Integer maths, left to right: a
                // height of 1600 gives 1600 - 128000 / 800 = 1440 rows.
                Bitmap look = Bitmap.createBitmap(bitmap, 0, 0, girlLayout.getWidth(), (girlLayout.getHeight() - girlLayout.getHeight() * 80 / 800));
                // look is cut from the cache before caching is switched off and the background
                // removed again.
                girlLayout.setDrawingCacheEnabled(false);
                girlLayout.setBackgroundColor(Color.TRANSPARENT);

                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("looksImages", Context.MODE_PRIVATE);
                // The file name holds the Unix time in seconds, for example look_1700000000.png.
                String filename = "look_" + Long.valueOf(System.currentTimeMillis() / 1000).toString() + ".png";
                File lookFile = new File(directory, filename);
                try (FileOutputStream fos = new FileOutputStream(lookFile)) {
                    // Use the compress method on the BitMap object to write image to the OutputStream
                    look.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {
                    // A look that could not be written is neither recorded nor opened
                    e.printStackTrace();
                    return;
                }

                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = sharedPref.edit();
                prefEditor.putString("look_image_name", filename);
                prefEditor.apply();

                // "storedLooks" is a JSON list of file names that starts as an empty list; the new
                // name goes at its end.
                String looksJson = sharedPref.getString("storedLooks", new Gson().toJson(new ArrayList<String>()));
                Type type = new StringListToken().getType();
                ArrayList<String> looksList = new Gson().fromJson(looksJson, type);
                looksList.add(filename);
                prefEditor.putString("storedLooks", new Gson().toJson(looksList));
                prefEditor.apply();

                // The intent is built on the application context and the transition animation is
                // turned off.
                Intent myIntent = new Intent(App.appContext, LookActivity.class);
                startActivity(myIntent);
                overridePendingTransition(0, 0);
            }
        });

        final AnimationButton shareButton = findViewById(R.id.shareButton);

        // On API 29 and later the image is shared right away. Below that, a missing permission is
        // requested with the share code, and onRequestPermissionsResult shares after a grant.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.Q) {
                    shareLookImage();
                } else {
                    // before Android 10 the storage permission is needed
                    if (GameActivity.this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        GameActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, sharePermissionRequestCode);
                    } else {
                        shareLookImage();
                    }
                }
            }
        });

        final AnimationButton saveButton = findViewById(R.id.saveButton);

        // Same flow as sharing, but with permissionRequestCode, so a grant leads to saveLookImage
        // instead.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= Build.VERSION_CODES.Q){
                    saveLookImage();
                } else{
                    // before Android 10 the storage permission is needed
                    if (GameActivity.this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        GameActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    } else {
                        saveLookImage();
                    }
                }

            }
        });

        // Cancelling the reward popup removes the click listeners from the watch button and the
        // item container along with the pending item, so neither view reacts until its listener is
        // set again.
        ImageButton rewardCancelButton = findViewById(R.id.rewardCancelButton);
        rewardCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardPopup.setVisibility(View.GONE);
                rewardWatchButton.setOnClickListener(null);
                findViewById(R.id.rewardItemContainer).setOnClickListener(null);
                pendingRewardItem = null;
                pendingRewardTag = null;
                resetRewardButton();
            }
        });

        ImageButton playCancelButton = findViewById(R.id.playCancelButton);
        playCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPopup.setVisibility(View.GONE);
            }
        });

        ImageButton buyCancelButton = findViewById(R.id.buyCancelButton);
        buyCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyPopup.setVisibility(View.GONE);
                pendingBuyItem = null;
                pendingBuyTag = null;
            }
        });

        ImageButton inviteCancelButton = findViewById(R.id.inviteCancelButton);

        inviteCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                invitePopup.setVisibility(View.GONE);
            }
        });

        // The banner and the popup's play button open the puzzle the same way and log the same
        // event.
        View playGameBanner = findViewById(R.id.playGameBanner);
        playGameBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPuzzle();
                AppUtils.logEvent(analytics, "play_game_from_popup");
            }
        });

        playGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPuzzle();
                AppUtils.logEvent(analytics, "play_game_from_popup");
            }
        });

        View pointsContainer = findViewById(R.id.points_container);

        // Tapping the points counter only opens the play popup; the popup's buttons then lead to
        // openPuzzle.
        pointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPopup.setVisibility(View.VISIBLE);
                AppUtils.logEvent(analytics, "points_container_tapped");
            }
        });

        final ImageButton saveCancelButton = findViewById(R.id.saveCancelButton);

        saveCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBox.setVisibility(View.GONE);
            }
        });

        // The rate button loses its listener when the popup is cancelled.
        final ImageButton rateCancelButton = findViewById(R.id.rateCancelButton);
        rateCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ratePopup.setVisibility(View.GONE);
                rateButton.setOnClickListener(null);
            }
        });

        /*load clothes categories*/
        final AnimationButton dressSection = findViewById(R.id.clothes_section);
        // Opens the clothes section. A due interstitial is shown first, and the menu and home
        // buttons are hidden. The clothing sub-buttons appear staggered from 30 to 250 ms, the
        // item scroll replaces the category list and the wardrobe picture becomes the background.
        dressSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logEvent(analytics, "dressup_category");
                if (interstitialAd != null && shouldShowAd()) {
                    interstitialAd.show(GameActivity.this);
                }
                // clearAnimation comes before GONE so no running animation is left on a hidden
                // menu item.
                for (int i = 0; i < menuItems.getChildCount(); i++) {
                    menuItems.getChildAt(i).clearAnimation();
                    menuItems.getChildAt(i).setVisibility(View.GONE);
                }

                hideWithAnimation(R.id.saveOrShareButton, defaultOffset);
                hideWithAnimation(R.id.myLooksBtn, 50);
                hideWithAnimation(R.id.gameBtn, 70);
                hideWithAnimation(R.id.resetBtn, 90);
                hideWithAnimation(R.id.fashionBabyBtn, 110);

                showWithAnimation(R.id.backButton, defaultOffset);
                showWithAnimation(R.id.scroll_up, defaultOffset);
                showWithAnimation(R.id.scroll_down, defaultOffset);

                showWithAnimation(R.id.top_button, 30);
                showWithAnimation(R.id.bottom_button, 60);
                showWithAnimation(R.id.dress_button, 90);
                showWithAnimation(R.id.shoes_button, 130);
                showWithAnimation(R.id.party_button, 160);
                showWithAnimation(R.id.jumpsuits_button, 190);
                showWithAnimation(R.id.pajama_button, 220);
                showWithAnimation(R.id.coat_button, 230);
                showWithAnimation(R.id.wedding_button, 240);
                showWithAnimation(R.id.tights_button, 250);

                findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                findViewById(R.id.categoryItems).setVisibility(View.GONE);
                ImageView homeBg = findViewById(R.id.bg);
                homeBg.setImageResource(R.drawable.wardrobe_bg1);
                // The "wardrobe" tag marks bg as showing the wardrobe picture rather than a chosen
                // background; returnToMenu sets it back to "".
                homeBg.setTag("wardrobe");

                // The back button's listener is set again on every section entry, and each one
                // leads to returnToMenu.
                findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        returnToMenu();
                    }
                });

                // Setting currentCategory lets onBackPressed leave the section, and updateBadges
                // puts counts on the buttons just shown.
                currentCategory = "dress";
                updateBadges(currentCategory);
            }
        });

        /*load jewelry accessories*/
        final AnimationButton accessoriesSection = findViewById(R.id.accessories_section);

        // Same steps as the clothes section with the accessory buttons; bg is not changed here, so
        // the current background stays.
        accessoriesSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logEvent(analytics, "jewelry_category");
                if (interstitialAd != null && shouldShowAd()) {
                    interstitialAd.show(GameActivity.this);
                }

                for (int i = 0; i < menuItems.getChildCount(); i++) {
                    menuItems.getChildAt(i).clearAnimation();
                    menuItems.getChildAt(i).setVisibility(View.GONE);
                }

                hideWithAnimation(R.id.saveOrShareButton, defaultOffset);
                hideWithAnimation(R.id.myLooksBtn, 50);
                hideWithAnimation(R.id.gameBtn, 70);
                hideWithAnimation(R.id.resetBtn, 90);
                hideWithAnimation(R.id.fashionBabyBtn, 110);

                showWithAnimation(R.id.backButton, defaultOffset);
                showWithAnimation(R.id.scroll_up, defaultOffset);
                showWithAnimation(R.id.scroll_down, defaultOffset);

                showWithAnimation(R.id.bracelet_button, 30);
                showWithAnimation(R.id.earrings_button, 60);
                showWithAnimation(R.id.necklaces_button, 90);
                showWithAnimation(R.id.head_button, 130);
                showWithAnimation(R.id.scarf_button, 160);
                showWithAnimation(R.id.glasses_button, 190);
                showWithAnimation(R.id.bags_button, 220);
                showWithAnimation(R.id.filter_button, 230);
                showWithAnimation(R.id.phone_button, 240);
                showWithAnimation(R.id.luggage_button, 250);

                findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                findViewById(R.id.categoryItems).setVisibility(View.GONE);

                findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        returnToMenu();
                    }
                });

                currentCategory = "jewelry";
                updateBadges(currentCategory);
            }
        });

        /*load hair and skin categories*/
        final AnimationButton hairSection = findViewById(R.id.hair_section);

        // The hair section shows only two buttons and, unlike clothes and accessories, no scroll
        // arrows.
        hairSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logEvent(analytics, "hair_skin_category");
                if (interstitialAd != null && shouldShowAd()) {
                    interstitialAd.show(GameActivity.this);
                }

                for (int i = 0; i < menuItems.getChildCount(); i++) {
                    menuItems.getChildAt(i).clearAnimation();
                    menuItems.getChildAt(i).setVisibility(View.GONE);
                }

                hideWithAnimation(R.id.saveOrShareButton, defaultOffset);
                hideWithAnimation(R.id.myLooksBtn, 50);
                hideWithAnimation(R.id.gameBtn, 70);
                hideWithAnimation(R.id.resetBtn, 90);
                hideWithAnimation(R.id.fashionBabyBtn, 110);

                showWithAnimation(R.id.backButton, defaultOffset);

                showWithAnimation(R.id.hair_button, 30);
                showWithAnimation(R.id.skin_button, 60);

                findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                findViewById(R.id.categoryItems).setVisibility(View.GONE);
                findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        returnToMenu();
                    }
                });
                currentCategory = "hairstyle";
                updateBadges(currentCategory);
            }
        });

        //load settings
        final AnimationButton settingsSection = findViewById(R.id.settings_section);

        // The settings section shows music and background buttons. It adds the unlock button only
        // under the same billing condition used elsewhere.
        settingsSection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logEvent(analytics, "settings_category");
                if (interstitialAd != null && shouldShowAd()) {
                    interstitialAd.show(GameActivity.this);
                }

                for (int i = 0; i < menuItems.getChildCount(); i++) {
                    menuItems.getChildAt(i).clearAnimation();
                    menuItems.getChildAt(i).setVisibility(View.GONE);
                }

                hideWithAnimation(R.id.saveOrShareButton, defaultOffset);
                hideWithAnimation(R.id.myLooksBtn, 50);
                hideWithAnimation(R.id.gameBtn, 70);
                hideWithAnimation(R.id.resetBtn, 90);
                hideWithAnimation(R.id.fashionBabyBtn, 110);

                showWithAnimation(R.id.backButton, defaultOffset);

                showWithAnimation(R.id.musicBtn, 30);
                showWithAnimation(R.id.background_button, 60);
                if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
                    showWithAnimation(R.id.unlockBtn, 90);
                }

                findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                findViewById(R.id.categoryItems).setVisibility(View.GONE);
                findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        returnToMenu();
                    }
                });
                currentCategory = "settings";
                updateBadges(currentCategory);
            }
        });

        //load make-up category
        final AnimationButton makeupSection = findViewById(R.id.makeup_section);
        // Makeup, nails and restaurant get separate listener classes that are each given this
        // activity.
        makeupSection.setOnClickListener(new MakeupCategoryClickListener(this));

        //load nail category
        final AnimationButton nailsSection = findViewById(R.id.nails_section);
        nailsSection.setOnClickListener(new NailCategoryClickListener(this));

        //load restaurant
        final AnimationButton restaurantSection = findViewById(R.id.restaurant_section);
        restaurantSection.setOnClickListener(new RestaurantCategoryClickListener(this));

        //scroll items up
        final AnimationButton scrollUpButton = findViewById(R.id.scroll_up);
        // Scrolls the item panel up by 100 dp, using the negative pixel count from dpToPx.
        scrollUpButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ScrollView itemsScroll = findViewById(R.id.scrollview);
                int pixels = dpToPx(-100);
                itemsScroll.scrollBy(0, pixels);
            }
        });

        //scroll items down
        final AnimationButton scrollDownButton = findViewById(R.id.scroll_down);
        scrollDownButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ScrollView itemsScroll = findViewById(R.id.scrollview);
                int pixels = dpToPx(100);
                itemsScroll.scrollBy(0, pixels);
            }
        });

        //reset
        final AnimationButton resetButton = findViewById(R.id.resetBtn);

        // Resets the look to the default items. It empties all three lists, refills dressup and
        // makeup from ItemManager.defaults, then redraws.
        resetButton.setOnClickListener(new View.OnClickListener() {
            // Each list is emptied by removing the head until its size is 0.
            public void onClick(View v) {
                while (ItemManager.outfit.dressupItems.size() > 0) {
                    ItemManager.outfit.dressupItems.remove(0);
                }
                while (ItemManager.outfit.makeupItems.size() > 0) {
                    ItemManager.outfit.makeupItems.remove(0);
                }
                while (ItemManager.outfit.nailItems.size() > 0) {
                    ItemManager.outfit.nailItems.remove(0);
                }
                // put the default items back on
                for (int i = 0; i < ItemManager.defaults.size(); i++) {
                    // Defaults are looked up by drawableName. A category other than dressup or
                    // makeup is not added back here; the nail default comes from applyNailDefaults.
                    ItemData itemData = ItemManager.findItem(ItemManager.defaults.get(i).drawableName);
                    ItemHolder lookItem = new ItemHolder(itemData);
                    if (itemData.category.equals("dressup")) {
                        ItemManager.outfit.dressupItems.add(lookItem);
                    } else if (itemData.category.equals("makeup")) {
                        ItemManager.outfit.makeupItems.add(lookItem);
                    }
                }
                // Nail defaults go back first, then the outfit is redrawn, makeup synced and the
                // result stored, so the saved outfit matches what is on screen.
                ItemManager.applyNailDefaults(girlLayout, 1, backgroundImage);
                ItemManager.outfit.renderCategory(girlLayout, 1, backgroundImage);
                ItemManager.outfit.syncMakeupItems();
                OutfitStore.save(getApplicationContext());
                // The snow overlay is hidden after every reset without checking the default
                // background.
                findViewById(R.id.snowview).setVisibility(View.GONE);

                // A due interstitial follows the reset; the reset itself happens either way.
                if (interstitialAd != null && shouldShowAd()) {
                    interstitialAd.show(GameActivity.this);
                }

                AppUtils.logEvent(analytics, "reset_look");
            }
        });

        final AnimationButton gameButton = findViewById(R.id.gameBtn);

        gameButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openPuzzle();
                AppUtils.logEvent(analytics, "play_game");
            }
        });

        final AnimationButton musicSection = findViewById(R.id.musicBtn);
        musicSection.setOnClickListener(new MusicCategoryClickListener(this));

        // Any menu child with a non-null tag gets a CategoryClickListener. This runs after the
        // section listeners above, so it replaces any listener those set on the same view.
        for (int i = 0; i < this.menuItems.getChildCount(); i++) {
            if (this.menuItems.getChildAt(i).getTag() != null) {
                this.menuItems.getChildAt(i).setOnClickListener(new CategoryClickListener(this));
            }
        }

        /*load my looks gallery*/
        final AnimationButton myLooksButton = findViewById(R.id.myLooksBtn);

        myLooksButton.setOnClickListener(new MyLooksClickListener(this));

        final AnimationButton fashionBabyButton = findViewById(R.id.fashionBabyBtn);

        fashionBabyButton.setOnClickListener(new CrossPromotionClickListener(this));

        // The cross-promotion button gets the pulse animation as soon as the screen is built.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.new_button_pulse);
        fashionBabyButton.setAnimation(animation);

        LinearLayout saveCnt = findViewById(R.id.saveCnt);
        ScrollView scrollview = findViewById(R.id.scrollview);
        // The item scroll and both arrows start hidden; a section handler shows them.
        scrollview.setVisibility(View.GONE);
        AnimationButton arrowUp = findViewById(R.id.scroll_up);
        AnimationButton arrowDown = findViewById(R.id.scroll_down);
        arrowUp.setVisibility(View.GONE);
        arrowDown.setVisibility(View.GONE);
        ScrollView buttonsScroll = findViewById(R.id.items_scroll);

        // Each bringToFront moves a view to the top of its parent's stacking order, so later calls
        // end up higher: controls first, then popups, then the ad container and banner.
        saveCnt.bringToFront();
        scrollview.bringToFront();
        arrowUp.bringToFront();
        arrowDown.bringToFront();
        buttonsScroll.bringToFront();
        saveOrShareButton.bringToFront();
        resetButton.bringToFront();
        myLooksButton.bringToFront();
        fashionBabyButton.bringToFront();
        gameButton.bringToFront();
        View categoriesScroll = findViewById(R.id.categoriesScroll);
        categoriesScroll.bringToFront();
        shareBox.bringToFront();
        findViewById(R.id.points_container).bringToFront();
        rewardPopup.bringToFront();
        ratePopup.bringToFront();
        playPopup.bringToFront();
        // shareBox is raised a second time, which puts it above the reward, rate and play popups
        // raised after its first call.
        findViewById(R.id.shareBox).bringToFront();
        buyPopup.bringToFront();
        invitePopup.bringToFront();
        adViewContainer.bringToFront();

        bannerAdView.bringToFront();

        // The four popup buttons get rounded fills, with radii of 20 dp, 17 dp, 20 dp and 20 dp.
        setRoundedBackground(this.rewardWatchButton, "#F5C123", 20);
        setRoundedBackground(findViewById(R.id.unlock_btn_in_popup), "#F386A8", 17);
        setRoundedBackground(buyButton, "#F386A8", 20);
        setRoundedBackground(inviteButton, "#F386A8", 20);

        //showcase
        boolean hasSeenShowcase = sharedPref.getInt("showcase_seen", 0) != 0;
        // The showcase runs only while "showcase_seen" is 0; the sequence's listener is given the
        // same preferences.
        if (!hasSeenShowcase) {
            // Two targets are shown in order: first the save button, then the my-looks button.
            TapTargetSequence sequence = new TapTargetSequence(this);
            TapTarget[] targets = new TapTarget[2];

            TapTarget saveTarget = TapTarget.forView(findViewById(R.id.saveOrShareButton),
                    getString(R.string.showcase_save_title),
                    getString(R.string.showcase_save_desc));
            saveTarget.j = true;
            saveTarget.f = R.color.gray;
            saveTarget.g = R.color.gray;
            saveTarget.e = R.color.white;
            saveTarget.h = true;
            saveTarget.i = true;
            targets[0] = saveTarget;

            TapTarget myLooksTarget = TapTarget.forView(findViewById(R.id.myLooksBtn),
                    getString(R.string.showcase_my_looks_title),
                    getString(R.string.showcase_my_looks_desc));
            myLooksTarget.j = true;
            myLooksTarget.f = R.color.gray;
            myLooksTarget.g = R.color.gray;
            myLooksTarget.e = R.color.white;
            myLooksTarget.h = true;
            myLooksTarget.i = true;
            targets[1] = myLooksTarget;

            // The targets are added straight into the sequence's own collection, and the sequence
            // is started by hand through its active flag and showNext.
            Collection sequenceTargets = sequence.targets;
            Collections.addAll(sequenceTargets, targets);
            sequence.listener = new PreferencesCallback(sharedPref);
            sequence.considerOuterCircleCanceled = true;
            sequence.continueOnCancel = true;
            // start the sequence only once
            if (!sequenceTargets.isEmpty() && !sequence.active) {
                sequence.active = true;
                sequence.showNext();
            }
        }
    }

    /**
     * Makes the button visible first and then plays the expand animation after the given delay, so
     * the staggered offsets control when each one pops in.
     */
    public void showWithAnimation(int id, int offset) {
        final AnimationButton targetBtn = findViewById(id);
        targetBtn.setVisibility(View.VISIBLE);
        Animation expand = AnimationUtils.loadAnimation(this, R.anim.expand);
        expand.setStartOffset(offset);
        targetBtn.startAnimation(expand);
    }

    /**
     * Starts the shrink animation and then clears it and sets GONE in the same call, so the view
     * is hidden as soon as this method returns.
     */
    public void hideWithAnimation(int id, int offset) {
        final AnimationButton targetBtn = findViewById(id);
        Animation shrink = AnimationUtils.loadAnimation(this, R.anim.shrink);
        shrink.setStartOffset(offset);
        targetBtn.startAnimation(shrink);
        targetBtn.clearAnimation();
        targetBtn.setVisibility(View.GONE);
    }

    /**
     * Opens the puzzle screen. The look goes to OutfitStore.save only when it holds at least one dressup
     * or makeup item. When an interstitial is held and due, the launch waits for the callback
     * below so the ad comes first. Otherwise the puzzle starts straight away.
     */
    public void openPuzzle() {
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)
            OutfitStore.save(getApplicationContext());
        this.playPopup.setVisibility(View.GONE);
        if (this.interstitialAd != null && shouldShowAd()) {
            this.interstitialAd.show(this);
            // The callback is set right after show() and replaces any earlier one on this ad. On
            // dismissal it clears the ad, stamps "lastAdSeenDate" and only then starts the puzzle.
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // After this, no interstitial is held until one is assigned again, and the
                    // stamp below makes shouldShowAd wait a full interval.
                    interstitialAd = null;

                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = sharedPref.edit();
                    prefEditor.putLong("lastAdSeenDate", System.currentTimeMillis());
                    prefEditor.apply();

                    Intent myIntent = new Intent(App.appContext, PuzzleActivity.class);
                    startActivity(myIntent);
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            // No ad is held or due, so the puzzle starts without waiting.
            Intent myIntent = new Intent(App.appContext, PuzzleActivity.class);
            startActivity(myIntent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Captures the look in the same way as the save-look button, writes it to the gallery as
     * "girl.png" through ImageSaver and shares the returned location. When ImageSaver returns
     * null, no chooser is opened.
     */
    public void shareLookImage() {
        final Resources res = getResources();

        int bgImageSrc = res.getIdentifier(ItemManager.getBackground() + "sv", "drawable", getPackageName());
        girlLayout.setBackgroundResource(bgImageSrc);
        girlLayout.setDrawingCacheEnabled(true);
        girlLayout.buildDrawingCache();
        Bitmap bitmap = girlLayout.getDrawingCache();

        Bitmap look = Bitmap.createBitmap(bitmap, 0, 0, girlLayout.getWidth(), (girlLayout.getHeight() - girlLayout.getHeight() * 80 / 800));
        String fileName = "girl.png";
        String imageSaved = ImageSaver.saveImageToGallery(App.appContext.getContentResolver(), look, fileName);
        //If image is saved successfully
        if (imageSaved != null) {
            //Create a share intent
            Intent shareIntent = new Intent (Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            //Create a Uri object for the saved image in gallery and put in the intent
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageSaved));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "My new Look");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "My new Look");
            //Start activity with the intent
            startActivity(Intent.createChooser(shareIntent, "Share image using"));
            overridePendingTransition(0, 0);
        }

        // Capture mode is undone whether or not the image was saved.
        girlLayout.setDrawingCacheEnabled(false);
        girlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Captures the look in the same way and saves it to the gallery under a random name, showing a
     * centred toast only when ImageSaver returns a path. The share box closes either way.
     */
    public void saveLookImage() {
        final Resources res = getResources();

        int bgImageSrc = res.getIdentifier(ItemManager.getBackground() + "sv", "drawable", getPackageName());
        girlLayout.setBackgroundResource(bgImageSrc);
        girlLayout.setDrawingCacheEnabled(true);
        girlLayout.buildDrawingCache();
        Bitmap bitmap = girlLayout.getDrawingCache();

        Bitmap look = Bitmap.createBitmap(bitmap, 0, 0, girlLayout.getWidth(), (girlLayout.getHeight() - girlLayout.getHeight() * 80 / 800));
        Random rnd = new Random();
        // nextInt(10000) gives 0 to 9999, for example "FG-427.png".
        int n = rnd.nextInt(10000);
        String fileName = "FG-" + n + ".png";
        String path = ImageSaver.saveImageToGallery(App.appContext.getContentResolver(), look, fileName);
        //If image is saved successfully
        if (path != null) {
            Toast toast = Toast.makeText(App.appContext, getString(R.string.image_saved), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

        findViewById(R.id.shareBox).setVisibility(View.GONE);

        girlLayout.setDrawingCacheEnabled(false);
        girlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Counts the points label from a given value up or down to the stored total over 700 ms. The
     * new total must already be written before this is called.
     */
    public void animatePoints(int from) {
        final int to = getUserPoints();

        // Example: from 120 to 170, the label shows 145 about halfway through; values are cut to
        // ints, so the label shows 170 only when the animation reaches its end.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                pointsText.setText(String.valueOf((int) value));
            }
        });
        animator.start();
    }

    /**
     * Grants the pending reward item. It swaps the matching item view to the item's key drawable,
     * equips the item and marks it in "reward_items" as no longer a reward item. An unseen item is
     * also marked seen. It relies on pendingRewardItem and pendingRewardTag still being set when
     * the ad pays out.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        int childCount = itemsList.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Every child of itemsList is cast to ImageView, so the list may hold only ImageViews.
            ImageView imgView = (ImageView) itemsList.getChildAt(i);
            // Tags are compared by reference, so only the view holding the very object stored as
            // pendingRewardTag is updated.
            if (imgView.getTag() == pendingRewardTag) {
                imgView.setImageDrawable(null);

                // The view's new image is the drawable whose name is the item's key.
                int id = getResources().getIdentifier(pendingRewardItem.key, "drawable", getPackageName());
                imgView.setImageResource(id);
            }
        }

        ItemManager.equip(girlLayout, (ItemData) pendingRewardTag, backgroundImage);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        final String tag = pendingRewardItem.drawableName;
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "reward_items");
        Type type = new BooleanMapToken().getType();
        HashMap<String, Boolean> items = new Gson().fromJson(json, type);
        // Writing false makes hasRewardItem return false for this drawable name from now on.
        items.put(tag, false);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putString("reward_items", new Gson().toJson(items));
        prefEditor.apply();

        // A reward item that was still unseen is marked seen and the current category's badges are
        // recounted, so its badge count drops by one.
        if (isNewItem(pendingRewardItem.drawableName)) {
            markItemSeen(pendingRewardItem.drawableName);
            updateBadges(currentCategory);
        }

        // Clearing the pending pair ends this grant; both fields are null until another item is
        // put in the popup.
        pendingRewardItem = null;
        pendingRewardTag = null;
    }

    // Handles the result of the storage permission request made by the save and share buttons.
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the two storage request codes are handled here; any other code just reaches the
        // superclass.
        if (requestCode == permissionRequestCode || requestCode == sharePermissionRequestCode) {
            // The grant repeats the action of the button that asked: share for
            // sharePermissionRequestCode, save for permissionRequestCode.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted
                if (requestCode == sharePermissionRequestCode) shareLookImage(); else saveLookImage();
            } else if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Permission denied: explain why it is needed
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // When the system allows a rationale, a dialog explains the need and OK asks
                    // again with the same request code, so a grant still runs the right action.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image.").setTitle("Permission Required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GameActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                } else {
                    // Without a rationale, a dialog that can't be dismissed by tapping outside
                    // points to Settings, and GameSettingsClickListener handles OK.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image. Please enable the permission through the Settings screen.").setTitle("Permission Required");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new GameSettingsClickListener(this));
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            }
        }
    }



    /**
     * Counts unseen items per slot and puts badge numbers on the buttons of the given category. An
     * item counts as unseen when its "new_items" value is exactly false. Home shows sums over
     * whole sections, and sub-categories show single slots or merged slots.
     */
    public void updateBadges(final String category) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "new_items");
        Type type = new BooleanMapToken().getType();
        final HashMap<String, Boolean> items = new Gson().fromJson(json, type);

        // Every slot read below is pre-filled with 0, so the sums never unbox a null Integer.
        final HashMap<String, Integer> groups = new HashMap<>();

        groups.put("skin", 0);
        groups.put("bags", 0);
        groups.put("shoes", 0);
        groups.put("hairstyle", 0);
        groups.put("backgrounds", 0);
        groups.put("top", 0);
        groups.put("bottom", 0);
        groups.put("dress", 0);
        groups.put("wedding", 0);
        groups.put("coat", 0);
        groups.put("tights", 0);
        groups.put("bracelet", 0);
        groups.put("earrings", 0);
        groups.put("necklaces", 0);
        groups.put("head_accessory", 0);
        groups.put("glasses", 0);
        groups.put("luggage", 0);
        groups.put("filter", 0);
        groups.put("phone", 0);

        groups.put("lips", 0);
        groups.put("eyeliner", 0);
        groups.put("mascara", 0);
        groups.put("blush", 0);
        groups.put("lens", 0);
        groups.put("eyeshadow", 0);
        groups.put("crystal", 0);
        groups.put("nail_color", 0);
        groups.put("nail_ready", 0);
        groups.put("nail_knuckle", 0);
        groups.put("nail_ring", 0);
        groups.put("pajama", 0);
        groups.put("pajama_under", 0);
        groups.put("bottom_over", 0);
        groups.put("party", 0);
        groups.put("party_under", 0);
        groups.put("ready_square", 0);
        groups.put("jumpsuit", 0);
        groups.put("scarf", 0);
        groups.put("gloves", 0);
        groups.put("tattoo", 0);
        groups.put("music", 0);

        // Example: two unseen items in slot "top" and one seen dress give top 2 and dress 0, so on
        // home the clothes button shows 2.
        for (Map.Entry<String, Boolean> item : items.entrySet()) {
            String key = item.getKey();
            Boolean value = item.getValue();
            if (value == Boolean.FALSE) {
                ItemData itemData = ItemManager.findItem(key);
                String groupKey = (itemData != null) ? itemData.slot : null;
                if (groupKey != null) {
                    // Names ItemManager can't find are skipped; a slot that is not in the list is
                    // still counted but never read.
                    Integer count = groups.get(groupKey);
                    if (count == null) {
                        count = 0;
                    }
                    groups.put(groupKey, count + 1);
                }
            }
        }

        switch (category) {
            case "settings":
                this.showBadge(this.findViewById(R.id.musicBtn), groups.get("music"));
                this.showBadge(this.findViewById(R.id.background_button), groups.get("backgrounds"));
                break;
            case "hairstyle":
                this.showBadge(this.findViewById(R.id.hair_button), groups.get("hairstyle"));
                this.showBadge(this.findViewById(R.id.skin_button), groups.get("skin"));
                break;
            case "jewelry":
                // Some buttons merge slots: bracelet with gloves, bottom with bottom_over, party
                // with party_under, pajama with pajama_under.
                this.showBadge(this.findViewById(R.id.bracelet_button), groups.get("bracelet") + groups.get("gloves"));
                this.showBadge(this.findViewById(R.id.earrings_button), groups.get("earrings"));
                this.showBadge(this.findViewById(R.id.necklaces_button), groups.get("necklaces"));
                this.showBadge(this.findViewById(R.id.head_button), groups.get("head_accessory"));
                this.showBadge(this.findViewById(R.id.scarf_button), groups.get("scarf"));
                this.showBadge(this.findViewById(R.id.glasses_button), groups.get("glasses"));
                this.showBadge(this.findViewById(R.id.bags_button), groups.get("bags"));
                this.showBadge(this.findViewById(R.id.filter_button), groups.get("filter"));
                this.showBadge(this.findViewById(R.id.phone_button), groups.get("phone"));
                this.showBadge(this.findViewById(R.id.luggage_button), groups.get("luggage"));
                break;
            case "dress":
                this.showBadge(this.findViewById(R.id.top_button), groups.get("top"));
                this.showBadge(this.findViewById(R.id.bottom_button), groups.get("bottom") + groups.get("bottom_over"));
                this.showBadge(this.findViewById(R.id.dress_button), groups.get("dress"));
                this.showBadge(this.findViewById(R.id.shoes_button), groups.get("shoes"));
                this.showBadge(this.findViewById(R.id.party_button), groups.get("party") + groups.get("party_under"));
                this.showBadge(this.findViewById(R.id.jumpsuits_button), groups.get("jumpsuit"));
                this.showBadge(this.findViewById(R.id.pajama_button), groups.get("pajama") + groups.get("pajama_under"));
                this.showBadge(this.findViewById(R.id.coat_button), groups.get("coat"));
                this.showBadge(this.findViewById(R.id.wedding_button), groups.get("wedding"));
                this.showBadge(this.findViewById(R.id.tights_button), groups.get("tights"));
                break;
            case "home":
                this.showBadge(this.findViewById(R.id.clothes_section), groups.get("top") + groups.get("bottom") + groups.get("bottom_over") + groups.get("dress") + groups.get("shoes") + groups.get("party") + groups.get("party_under") + groups.get("jumpsuit") + groups.get("pajama") + groups.get("pajama_under") + groups.get("coat") + groups.get("wedding") + groups.get("tights"));
                this.showBadge(this.findViewById(R.id.accessories_section), groups.get("bracelet") + groups.get("gloves") + groups.get("earrings") + groups.get("necklaces") + groups.get("head_accessory") + groups.get("scarf") + groups.get("glasses") + groups.get("bags") + groups.get("filter") + groups.get("phone") + groups.get("luggage"));
                this.showBadge(this.findViewById(R.id.hair_section), groups.get("hairstyle") + groups.get("skin"));
                this.showBadge(this.findViewById(R.id.settings_section), groups.get("backgrounds") + groups.get("music"));
                // "skin" is added to both the hair and the makeup totals, so one unseen skin item
                // shows on both buttons.
                this.showBadge(this.findViewById(R.id.makeup_section), groups.get("eyeliner") + groups.get("mascara") + groups.get("blush") + groups.get("eyeshadow") + groups.get("crystal") + groups.get("lens") + groups.get("skin") + groups.get("tattoo") + groups.get("lips"));
                this.showBadge(this.findViewById(R.id.nails_section), groups.get("nail_color") + groups.get("nail_ready") + groups.get("nail_knuckle") + groups.get("nail_ring") + groups.get("ready_square"));
            // Home falls through into an empty default; any other category string sets no badges.
            default:
        }
    }

    /**
     * Waits for the next layout pass so the target has its final size. It then clears the target's
     * overlay and, for a positive count, attaches a red badge. A count of 0 only removes an old
     * badge.
     */
    public void showBadge(final View target, final int count) {
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Clearing the overlay first stops badges from piling up when updateBadges runs
                // again for the same view.
                target.getOverlay().clear();
                if (count > 0) {
                    BadgeDrawable badge = BadgeDrawable.create(GameActivity.this);
                    // Numbers above 99 show as 99.
                    badge.setNumber(Math.min(count, 99));
                    badge.invalidateSelf();
                    badge.setHorizontalOffset((int) getResources().getDimension(R.dimen.badge_horizontal_padding));
                    badge.setVerticalOffset((int) getResources().getDimension(R.dimen.badge_vertical_padding));
                    badge.invalidateSelf();
                    badge.setBackgroundColor(Color.parseColor("#EB1A1A"));
                    BadgeUtils.attachBadgeDrawable(badge, target);
                }
                // The listener removes itself, so each call draws the badge at most once.
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings entry is consumed and does nothing; other items go to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returning from another screen resumes the banner, redraws the outfit, animates any change in
     * points and refreshes the home badges, whatever section is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerAdView.resume();
        ItemManager.outfit.renderCategory(girlLayout, 1, backgroundImage);
        // The label must hold plain integer text, as written by onCreate and animatePoints. A
        // change made on another screen, points earned or spent, is animated.
        int beforePoints = Integer.parseInt(pointsText.getText().toString());
        int afterPoints = getUserPoints();
        if (afterPoints != beforePoints)
            animatePoints(beforePoints);
        updateBadges("home");
    }

    /**
     * The banner is paused and the reward countdown stopped before the superclass pause.
     */
    @Override
    public void onPause() {
        bannerAdView.pause();
        resetRewardButton();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same condition as in openPuzzle for passing the look to OutfitStore.save.
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)
            OutfitStore.save(getApplicationContext());
        resetRewardButton();
    }

    /**
     * The banner is destroyed before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
    }

    /**
     * True only for a "new_items" entry that is exactly false; names with no entry or with true
     * are not new.
     */
    public boolean isNewItem(String item) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "new_items");
        Type type = new BooleanMapToken().getType();
        HashMap<String, Boolean> items = new Gson().fromJson(json, type);
        return items.containsKey(item) && items.get(item) == Boolean.FALSE;
    }

    /**
     * Sets the item to true in "new_items" and writes the whole map back, so isNewItem and
     * updateBadges stop counting it.
     */
    public void markItemSeen(String item) {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String json = ComponentRegistrar.loadStoredMap(new Gson(), sharedPref, "new_items");
        Type type = new BooleanMapToken().getType();
        HashMap<String, Boolean> items = new Gson().fromJson(json, type);
        items.put(item, true);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putString("new_items", new Gson().toJson(items));
        prefEditor.apply();
    }
}
