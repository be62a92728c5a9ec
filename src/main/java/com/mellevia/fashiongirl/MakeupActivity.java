/*
 * Runs the makeup screen: it shows the girl and the category buttons, fills the item list through
 * ItemRowClickListener, and lets items be unlocked with points, by watching a rewarded ad, or
 * through BillingHelper's purchase flow. Points, lock state and new-item flags live in the
 * "myPref" SharedPreferences, the last three as Gson-encoded maps that each helper reads afresh
 * and, when changing them, writes back whole. Listeners reach views, ads and counters through
 * public fields, so onCreate must bind those before any listener runs. onCreate loads ads only
 * while BillingHelper.isUnlocked() is false, and leaving the screen may first show an interstitial
 * once the cooldown has passed.
 */
package com.mellevia.fashiongirl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.google.android.gms.internal.ads.zl1;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MakeupActivity extends MusicAwareActivity implements OnUserEarnedRewardListener {
    public static final int DEFAULT_POINTS;
    public LinearLayout menuItems, itemsList;
    public FrameLayout girlLayout, adContainer;
    public ImageView bgView;
    public RelativeLayout rewardPopup, playPopup, buyPopup;
    public InterstitialAd interstitialAd;
    /**
     * Counts taps that reach the equip path in the item listeners. It is reset in onCreate and
     * never stored, so the rate-prompt spacing restarts with each new activity instance.
     */
    public int itemClickCount = 0;
    public AdView bannerAd;
    public TextView pointsText;
    public FirebaseAnalytics analytics;
    public ItemData buyItem;
    public Object buyTag;
    public MakeupWatchAdTimer rewardTimer;
    public Button buyButton, rewardWatchButton;
    public RewardedAd rewardedAd;
    /**
     * rewardAttempts counts reward popups opened while no ad was loaded. rewardLoadAttempts counts
     * failed loads and is passed back to loadRewardedAd as the attempt number. A successful load
     * zeroes both.
     */
    public int rewardAttempts, rewardLoadAttempts;
    /**
     * Mirrors rate_popup_count in myPref; onCreate and maybeShowRatePopup both refresh it from
     * there.
     */
    public int ratePopupCount = 0;
    public final int ratePopupEveryTaps = 13; // moves between rate popup attempts
    public final int maxRatePopups = 3; // MAX times to show rate popup
    /**
     * Minimum number of seconds between interstitials, checked by isAdCooldownOver.
     */
    public int adCooldownSecs = 60;
    public l8.f_2 remoteConfig;
    /**
     * Item and list tag waiting for onUserEarnedReward(). They are set by showRewardPopup and cleared when the
     * popup closes, when the list is rebuilt or when onUserEarnedReward() finishes.
     */
    public ItemData pendingRewardItem;
    public Object pendingRewardTag;

    static {
        DEFAULT_POINTS = 0;
    }

    /**
     * Binds views and state fields first, then starts ads, shows the balance and badges, places
     * the item list, and wires popups and category buttons before fixing the drawing order.
     * overridePendingTransition(0, 0) turns off the entry animation.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_makeup);
        analytics = FirebaseAnalytics.getInstance(this);
        remoteConfig = l8.f_2.b();

        // Integer.parseInt throws NumberFormatException unless the returned string is a plain
        // decimal integer, which would stop onCreate here.
        int secsFromConfig = Integer.parseInt(remoteConfig.c("AD_CAN_SHOW_SECS"));
        if (secsFromConfig > 0) adCooldownSecs = secsFromConfig; // keep the default of 60 unless the config value is positive
        int adAfterMoves = Integer.parseInt(remoteConfig.c("AD_AFTER_MOVES"));

        this.overridePendingTransition(0, 0);
        ItemManager itemManager = ItemManager.instance;
        RelativeLayout root = (RelativeLayout) this.findViewById(R.id.root);
        RelativeLayout content = (RelativeLayout) this.findViewById(R.id.content);
        menuItems = (LinearLayout) this.findViewById(R.id.menuitems);
        girlLayout = (FrameLayout) this.findViewById(R.id.girlLayout);
        itemsList = (LinearLayout) this.findViewById(R.id.itemsList);

        bgView = (ImageView) this.findViewById(R.id.bg);
        rewardPopup = (RelativeLayout) this.findViewById(R.id.rewardPopup);
        rewardWatchButton = this.findViewById(R.id.rewardWatchButton);
        // Both retry counters start at 0, so the first rewarded load below is attempt 0.
        rewardAttempts = 0;
        rewardLoadAttempts = 0;
        playPopup = (RelativeLayout) this.findViewById(R.id.playPopup);
        Button playGame = (Button) this.findViewById(R.id.playGameButton);
        pointsText = (TextView) this.findViewById(R.id.points_txt);

        buyPopup = (RelativeLayout) this.findViewById(R.id.buyPopup);
        buyButton = (Button) this.findViewById(R.id.buyButton);
        ItemManager.outfit.renderCategory(girlLayout, 2, bgView);

        // Reading the stored count keeps the limit of three prompts across launches, not just
        // within this instance.
        ratePopupCount = this.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("rate_popup_count", 0);

        adContainer = findViewById(R.id.ad_view_container);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        int adHeight = height / 10;

        AdRequest adRequest = new AdRequest.Builder().build();
        // The AdView is created even when ads are off, because onResume, onPause, onDestroy and
        // the bringToFront calls use it without a null check.
        bannerAd = new AdView(this);

        // An unlocked user gets an emptied container, and the banner is never loaded.
        if (BillingHelper.isUnlocked()) {
            adContainer.removeAllViews();
        } else {
            bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdSize size = getAdSize();
            bannerAd.setAdSize(size);
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);

            bannerAd.loadAd(adRequest);
        }

        if (!BillingHelper.isUnlocked()) {
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id),
                    interstitialAdRequest, new MakeupAdLoadCallback(this));
            // rewardLoadAttempts is 0 here, so this is the first of at most three tries.
            loadRewardedAd(rewardLoadAttempts);
        }

        itemClickCount = 0;
        int savedPoints = this.getPoints();
        // onResume parses this text back with Integer.parseInt, so it must hold only the number.
        pointsText.setText(savedPoints + "");

        // Badges are attached on the next layout pass; see addCountBadge.
        updateNewItemBadges();

        HorizontalScrollView itemScrollView = (HorizontalScrollView) this.findViewById(R.id.tableView);

        // Item list margins are fractions of the screen. Example for 1080 by 1920 pixels: left
        // 270, top 1113, right 140 and bottom 230, each truncated by the int cast.
        int left = (int) (width * 0.25);
        int top = (int) (height * 0.58);
        int right = (int) (width * 0.13);
        int bottom = (int) (height * 0.12);
        // The margins are applied only when the parent supplies MarginLayoutParams; otherwise the
        // scroll view keeps its layout position.
        if ((itemScrollView.getLayoutParams()) instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins =
                    (ViewGroup.MarginLayoutParams) itemScrollView.getLayoutParams();
            margins.setMargins(left, top, right, bottom);
            itemScrollView.requestLayout();
        }

        // Gets linear layout
        LinearLayout rowButtons = (LinearLayout) this.findViewById(R.id.menuitems);

        // collect the tagged category buttons
        ArrayList<AnimationButton> buttons = new ArrayList<>();
        // Only tagged children count as category buttons, and the cast requires each of them to be
        // an AnimationButton. Their tags later feed ItemRowClickListener's colon split.
        for (int i = 0; i < rowButtons.getChildCount(); i++) {
            if (rowButtons.getChildAt(i).getTag() != null) {
                buttons.add((AnimationButton) rowButtons.getChildAt(i));
            }
        }

        // Cancelling detaches both ad triggers and forgets the pending item, so this popup can no
        // longer lead to an equip.
        findViewById(R.id.rewardCancelButton).setOnClickListener(w -> {
            rewardPopup.setVisibility(View.GONE);
            rewardWatchButton.setOnClickListener(null);
            RelativeLayout rewardItemContainer = findViewById(R.id.rewardItemContainer);
            rewardItemContainer.setOnClickListener(null);
            pendingRewardItem = null;
            pendingRewardTag = null;
            resetRewardButton();
        });

        this.findViewById(R.id.playCancelButton).setOnClickListener(w ->
                playPopup.setVisibility(View.GONE));

        // Clearing buyItem and buyTag drops the item the buy button's handler would act on.
        this.findViewById(R.id.buyCancelButton).setOnClickListener(w -> {
            buyPopup.setVisibility(View.GONE);
            buyItem = null;
            buyTag = null;
        });

        this.findViewById(R.id.playGameBanner).setOnClickListener(v -> startPuzzle());
        this.findViewById(R.id.playGameButton).setOnClickListener(v -> startPuzzle());

        // Tapping the points counter opens the same play popup shown when a buy attempt lacks
        // points.
        this.findViewById(R.id.points_container).setOnClickListener(v -> playPopup.setVisibility(View.VISIBLE));

        this.findViewById(R.id.backButton).setOnClickListener(new MakeupBackClickListener(this));

        this.findViewById(R.id.scroll_up).setOnClickListener(v ->
                ((ScrollView) findViewById(R.id.scrollview)).scrollBy(0, dpToPx(-100)));

        this.findViewById(R.id.scroll_down).setOnClickListener(v ->
                ((ScrollView) findViewById(R.id.scrollview)).scrollBy(0, dpToPx(100)));

        this.findViewById(R.id.resetBtn).setOnClickListener(v -> {
            itemManager.applyNudeMakeup(girlLayout, 2, bgView);
        });

        //set second-level button click listeners
        for (int i = 0; i < buttons.size(); i++) {
            AnimationButton btn = buttons.get(i);
            btn.setOnClickListener(new ItemRowClickListener(this));
        }

        // Within a shared parent, each later bringToFront ends above the earlier ones, so the
        // popups sit over the lists and the ad container is raised last.
        menuItems.bringToFront();
        itemsList.bringToFront();
        this.findViewById(R.id.points_container).bringToFront();
        rewardPopup.bringToFront();
        playPopup.bringToFront();
        buyPopup.bringToFront();
        adContainer.bringToFront();
        bannerAd.bringToFront();

        setRoundedBackground(rewardWatchButton, "#F5C123", 20);
        setRoundedBackground(this.findViewById(R.id.unlock_btn_in_popup), "#F386A8", 17);
        setRoundedBackground(buyButton, "#F386A8", 20);
    }

    /**
     * Waits for the target's next global layout, then clears its overlay and, for a positive
     * value, attaches a red badge capped at 99 (150 shows 99). The listener removes itself, so
     * each call acts once. Clearing first keeps repeated calls from stacking badges, and a value
     * of 0 or less just removes the old one.
     */
    public void addCountBadge(View target, int value) {
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                target.getOverlay().clear();
                if (value > 0) {
                    BadgeDrawable drawable = BadgeDrawable.create(MakeupActivity.this);
                    int count = Math.min(value, 99);
                    drawable.setNumber(count);
                    drawable.invalidateSelf();
                    drawable.setHorizontalOffset((int) getResources().getDimension(R.dimen.badge_horizontal_padding));
                    drawable.setVerticalOffset((int) getResources().getDimension(R.dimen.badge_vertical_padding));
                    drawable.invalidateSelf();
                    drawable.setBackgroundColor(Color.parseColor("#EB1A1A"));
                    BadgeUtils.attachBadgeDrawable(drawable, target);
                }
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Uses the system display density rather than this activity's resources and rounds to the
     * nearest pixel. At density 2.75, 5 dp is 13.75 and rounds to 14; negative input stays
     * negative, so -10 dp at density 2 gives -20.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * EXACTLY specs force the view to width by height pixels; it is laid out at the origin and
     * drawn into a new ARGB_8888 bitmap of that size. This lets an inflated view that was never
     * attached still be rendered.
     */
    public static Bitmap viewToBitmap(final View view, final int width, final int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. radiusDp is
     * converted with dpToPx.
     */
    public static void setRoundedBackground(View view, String hex, int radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dpToPx(radiusDp));
        background.setColor(Color.parseColor(hex));
        view.setBackground(background);
    }


    /**
     * True while reward_items maps key to TRUE, meaning the item still needs a rewarded ad. onUserEarnedReward()
     * writes false once the ad is earned. A missing key gives false.
     */
    public static boolean isRewardLocked(MakeupActivity activity, String key) {
        Context context = activity.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("reward_items", null);
        Type type = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> map = gson.fromJson(json, type);

        return map.containsKey(key) && map.get(key) == Boolean.TRUE;
    }

    /**
     * Decodes priced_items into PricedItem entries. Locked means the key is present and its
     * unlocked flag is false; the buy handler in showBuyPopup sets that flag to true. A missing
     * key gives false.
     */
    public static boolean isPriceLocked(MakeupActivity activity, String key) {
        Context context = activity.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("priced_items", null);
        Type type = new TypeToken<HashMap<String, PricedItem>>() {
        }.getType();
        HashMap<String, PricedItem> map = gson.fromJson(json, type);

        return map.containsKey(key) && !map.get(key).unlocked;
    }

    /**
     * The test is inclusive, so a price equal to the balance passes: 50 points afford a 50-point
     * item.
     */
    public Boolean hasPoints(int points) {
        return this.getPoints() >= points;
    }

    /**
     * Unlocked users get false, so no interstitial path shows them an ad. With no stored date the
     * default 0 is the epoch and the first check passes. Example: at 60 seconds with the last ad
     * 45 seconds ago, 45 < 60 gives false.
     */
    public boolean isAdCooldownOver() {
        if (BillingHelper.isUnlocked()) return false;
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE);
        long last = pref.getLong("lastAdSeenDate", 0);
        Date lastSeenDate = new Date(last);
        long diff = System.currentTimeMillis() - lastSeenDate.getTime();
        long secondsGone = TimeUnit.MILLISECONDS.toSeconds(diff);
        return secondsGone >= adCooldownSecs;
    }

    /**
     * Anchored adaptive banners take a width in dp, so screen pixels are divided by density: 1080
     * px at 2.625 gives 411.4, truncated to 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Three tries in total (attempt 0, 1, 2); at 3 it returns without touching the button. The
     * watch button stays at half alpha until onAdLoaded() stores a loaded ad.
     */
    public void loadRewardedAd(int attempt) {
        if (attempt >= 3) {
            return;
        }
        rewardWatchButton.setAlpha(0.5f);
        // Dropping the old ad makes the watch button and item container do nothing until
        // onAdLoaded stores a new one.
        rewardedAd = null;
        resetRewardButton();

        BillingHelper.isBillingReady();

        String adUnitId = getString(R.string.rewarded_interstitial_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, adUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Each failure bumps the count and retries after 10 seconds with it.
                        // Failures at attempts 0, 1 and 2 lead to calls with 1, 2 and 3, and the
                        // call with 3 returns at once.
                        rewardLoadAttempts++;

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardedAd(rewardLoadAttempts);
                            }
                        }, 10000);
                        rewardWatchButton.setAlpha(0.5f);

                        BillingHelper.isBillingReady();
                        resetRewardButton();
                    }

                    @Override
                    public void onAdLoaded(Object loaded) {
                        RewardedAd ad = (RewardedAd) loaded;
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(new MakeupAdDismissCallback(MakeupActivity.this));
                        // A loaded ad zeroes both counters, so the item listeners' limit of two
                        // popup opens without an ad starts over.
                        rewardAttempts = 0;
                        rewardLoadAttempts = 0;
                        rewardWatchButton.setAlpha(1f);

                        // If the popup was opened while no ad was loaded, its countdown starts
                        // here.
                        if (rewardPopup.getVisibility() == View.VISIBLE) {
                            CircleLoadingView circle = findViewById(R.id.rewardItemIcon);
                            rewardTimer = new MakeupWatchAdTimer(MakeupActivity.this, circle);
                            rewardTimer.start();
                        }
                        BillingHelper.isBillingReady();
                    }
                });
    }

    /**
     * Returns the reward popup's circle and label to their idle state and cancels any running
     * countdown. It can be called repeatedly, since the timer is null-checked.
     */
    public void resetRewardButton() {
        CircleLoadingView circle = findViewById(R.id.rewardItemIcon);
        circle.setPercent(100);
        rewardWatchButton.setText("WATCH");
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }

    /**
     * Reads the price from priced_items. A key missing from the map gives 0, which the buy
     * handler's itemPrice > 0 test treats as nothing to unlock or charge.
     */
    public int getItemPrice(String key) {
        Context context = this.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("priced_items", null);
        Type t = new TypeToken<HashMap<String, PricedItem>>() {
        }.getType();
        HashMap<String, PricedItem> items = gson.fromJson(json, t);
        if (items.containsKey(key)) {
            return items.get(key).price;
        } else {
            return 0;
        }
    }

    /**
     * Balance stored under user_points; 0 when none has been saved.
     */
    public int getPoints() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "myPref", MODE_PRIVATE);
        return pref.getInt("user_points", 0);
    }

    /**
     * On the ad path the puzzle starts only from the callback's onAdDismissedFullScreenContent(), after interstitialAd is
     * cleared and lastAdSeenDate is set to now. The cooldown therefore counts from that moment.
     */
    public void startPuzzle() {
        // OutfitStore.save runs only when the wardrobe has worn or pending items.
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
            OutfitStore.save(getApplicationContext());
        }
        playPopup.setVisibility(View.GONE);
        // With no loaded interstitial, or while still within the cooldown, the puzzle starts at
        // once.
        if (interstitialAd != null && isAdCooldownOver()) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;

                    SharedPreferences pref = getApplicationContext().getSharedPreferences(
                            "myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putLong("lastAdSeenDate", System.currentTimeMillis());
                    editor.apply();
                    startActivity(new Intent(App.appContext, PuzzleActivity.class));
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            startActivity(new Intent(App.appContext, PuzzleActivity.class));
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Shows the item's image and price and records the item in buyItem and buyTag. The handler set
     * here re-reads the price and balance when pressed, then uses buyTag and buyItem for the list
     * image and the equip.
     */
    public void showBuyPopup(ItemData item, Object tag) {
        buyPopup.setVisibility(View.VISIBLE);
        buyItem = item;
        buyTag = tag;
        CircleLoadingView circle = findViewById(R.id.buyItemIcon);
        Bitmap img = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(item.key, "drawable", getPackageName()));
        circle.setImageBitmap(img);
        circle.setPercent(100);

        Button button = (Button) findViewById(R.id.buyButton);
        button.setText(getItemPrice(item.drawableName) + "");

        button.setOnClickListener(w -> {
            // If the balance has fallen below the price since the popup opened, the press only
            // closes the popup.
            if (hasPoints(getItemPrice(item.drawableName))) {
                // This is the balance before the charge and the start of the counter animation:
                // 120 points and a price of 50 animate from 120 down to 70.
                int points = getPoints();
                String key = item.drawableName;
                int itemPrice = getItemPrice(key);

                // A price of 0 skips the unlock and the charge, but the item is still equipped
                // below.
                if (itemPrice > 0 && hasPoints(itemPrice)) {
                    Context context = getApplicationContext();
                    SharedPreferences pref = context.getSharedPreferences("myPref", MODE_PRIVATE);
                    Gson gson = new Gson();
                    String json = pref.getString("priced_items", null);
                    Type t = new TypeToken<HashMap<String, PricedItem>>() {
                    }.getType();
                    HashMap<String, PricedItem> items = gson.fromJson(json, t);
                    PricedItem priceItem = items.get(key);
                    // Sets the flag that isPriceLocked reads, then writes the whole map back.
                    priceItem.unlocked = true;

                    SharedPreferences.Editor editor = pref.edit();
                    String jsonString = new Gson().toJson(items);
                    editor.putString("priced_items", jsonString);
                    editor.apply();

                    // The first apply has not touched user_points, so getPoints here still returns
                    // the balance from before the purchase.
                    editor.putInt("user_points", getPoints() - itemPrice);
                    editor.apply();

                    Bundle spendBundle = new Bundle();
                    spendBundle.putString("item_id", key);
                    spendBundle.putDouble("value", itemPrice);
                    spendBundle.putString("virtual_currency_name", "points");
                    analytics.logEvent("spend_virtual_currency", spendBundle);
                }

                // findViewWithTag matches by equals against the ItemData each list button carries.
                // When the list no longer holds it, target is null and only the equip runs.
                ImageView target = (ImageView) itemsList.findViewWithTag(buyTag);
                if (target != null) {
                    target.setImageDrawable(null);
                    target.setImageResource(App.appContext.getResources().getIdentifier(buyItem.key, "drawable", getPackageName()));
                }

                if (isNewItem(ItemManager.findDressupItem(buyItem).drawableName)) {
                    markItemSeen(ItemManager.findDressupItem(buyItem).drawableName);
                    updateNewItemBadges();
                }

                // buyTag is the tag that the item listener passed, which is the item's ItemData,
                // so the cast holds.
                ItemManager.instance.equip(girlLayout, (ItemData) buyTag, bgView);
                animatePoints(points);

                buyItem = null;
                buyTag = null;
            }
            buyPopup.setVisibility(View.GONE);
        });
    }

    /**
     * Reads the stored count again. A value above 2 means three prompts are already counted and
     * stops here. Otherwise ReviewFlowListener receives the preferences and the manager once the
     * review flow request completes.
     */
    public void maybeShowRatePopup() {
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        ratePopupCount = pref.getInt("rate_popup_count", 0);
        if (ratePopupCount > 2) {
            return;
        }

        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this, pref, manager));
    }

    /**
     * Opens the reward popup for item, records it as pending, and wires the watch button and the
     * item icon to show the rewarded ad with this activity as reward listener. Unlocked users
     * return at once. Opening without a loaded ad counts toward rewardAttempts, which the item
     * listeners cap at two before letting the item through.
     */
    public void showRewardPopup(ItemData item, Object tag) {
        if (BillingHelper.isUnlocked()) return;
        if (rewardPopup.getVisibility() == View.VISIBLE) rewardPopup.setVisibility(View.GONE);
        rewardPopup.setVisibility(View.VISIBLE);
        // A popup opened with no loaded ad adds one; one opened with an ad zeroes the count.
        if (rewardedAd == null) {
            rewardAttempts += 1;
        } else {
            rewardAttempts = 0;
        }
        resetRewardButton();

        pendingRewardItem = item;
        pendingRewardTag = tag;

        Button unlockBtn = findViewById(R.id.unlock_btn_in_popup);

        // The unlock button appears only when billing reports ready. A press starts the purchase
        // flow and logs unlock_tap.
        if (!BillingHelper.isBillingReady() || BillingHelper.isUnlocked()) {
            unlockBtn.setVisibility(View.GONE);
        } else {
            unlockBtn.setVisibility(View.VISIBLE);
            unlockBtn.setOnClickListener(v -> {
                BillingHelper.launchPurchaseFlow(this);
                Bundle bundle = new Bundle();
                analytics.logEvent("unlock_tap", bundle);
                resetRewardButton();
            });
        }

        CircleLoadingView circle = this.findViewById(R.id.rewardItemIcon);
        Bitmap img = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(item.key, "drawable", getPackageName()));
        circle.setImageBitmap(img);
        circle.setPercent(100);

        // The countdown starts only when an ad is loaded. Otherwise onAdLoaded() starts it if the load
        // finishes while the popup is visible.
        if (rewardedAd != null) {
            rewardTimer = new MakeupWatchAdTimer(this, circle);
            rewardTimer.start();
        }

        // Both the button and the item container show the ad only when one is loaded. Passing this
        // makes onUserEarnedReward the reward callback.
        rewardWatchButton.setOnClickListener(w -> {
            if (rewardedAd != null) {
                rewardedAd.show(this, this);
                resetRewardButton();
            }
        });

        RelativeLayout rewardItemContainer = this.findViewById(R.id.rewardItemContainer);
        rewardItemContainer.setOnClickListener(w -> {
            if (rewardedAd != null) {
                rewardedAd.show(this, this);
                resetRewardButton();
            }
        });
    }

    /**
     * Acts on pendingRewardItem and pendingRewardTag set by showRewardPopup. The list button gets
     * its plain image and the item is equipped. reward_items is then set to false, so
     * isRewardLocked stops asking for an ad.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        ImageView target = (ImageView) itemsList.findViewWithTag(pendingRewardTag);
        if (target != null) {
            target.setImageDrawable(null);
            target.setImageResource(App.appContext.getResources().getIdentifier(pendingRewardItem.key, "drawable", getPackageName()));
        }

        // pendingRewardTag is the ItemData that the item listener passed as tag, so the cast
        // holds.
        ItemManager.instance.equip(girlLayout, (ItemData) pendingRewardTag, bgView);

        String itemKey = pendingRewardItem.drawableName;
        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("reward_items", null);
        Type t = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> items = gson.fromJson(json, t);

        // Writing false rather than removing the key keeps the entry in reward_items with a value
        // isRewardLocked reads as unlocked.
        items.put(itemKey, false);

        SharedPreferences.Editor editor = pref.edit();
        String updatedJson = new Gson().toJson(items);
        editor.putString("reward_items", updatedJson);
        editor.apply();

        if (isNewItem(ItemManager.findDressupItem(pendingRewardItem).drawableName)) {
            markItemSeen(ItemManager.findDressupItem(pendingRewardItem).drawableName);
            updateNewItemBadges();
        }

        pendingRewardItem = null;
        pendingRewardTag = null;
    }

    /**
     * Counts unseen items per slot from new_items, where FALSE marks unseen, and badges the
     * category buttons. Keys with no ItemManager item or no slot are skipped, and a slot missing
     * from the starting map is counted from 0 but has no button. Crystal and tattoo share
     * crystal_button: two unseen crystal items and one unseen tattoo show 3.
     */
    public void updateNewItemBadges() {
        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("new_items", null);
        Type t = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> items = gson.fromJson(json, t);

        HashMap<String, Integer> newCountPerSlot = new HashMap<>();
        newCountPerSlot.put("skin", 0);
        newCountPerSlot.put("lips", 0);
        newCountPerSlot.put("eyeliner", 0);
        newCountPerSlot.put("mascara", 0);
        newCountPerSlot.put("blush", 0);
        newCountPerSlot.put("lens", 0);
        newCountPerSlot.put("eyeshadow", 0);
        newCountPerSlot.put("crystal", 0);
        newCountPerSlot.put("tattoo", 0);

        for (Map.Entry<String, Boolean> entry : items.entrySet()) {
            String key = entry.getKey();
            boolean unseen = entry.getValue() == Boolean.FALSE;
            if (!unseen) continue;
            ItemData item = ItemManager.findItem(key);
            String slot = item != null ? item.slot : null;
            if (slot != null) {
                int current = newCountPerSlot.get(slot) != null ? newCountPerSlot.get(slot) : 0;
                newCountPerSlot.put(slot, current + 1);
            }
        }

        addCountBadge(findViewById(R.id.eyeliner_button), newCountPerSlot.get("eyeliner"));
        addCountBadge(findViewById(R.id.mascara_button), newCountPerSlot.get("mascara"));
        addCountBadge(findViewById(R.id.lips_button), newCountPerSlot.get("lips"));
        addCountBadge(findViewById(R.id.blush_button), newCountPerSlot.get("blush"));
        addCountBadge(findViewById(R.id.eyeshadow_button), newCountPerSlot.get("eyeshadow"));
        addCountBadge(findViewById(R.id.crystal_button), newCountPerSlot.get("crystal") + newCountPerSlot.get("tattoo"));
        addCountBadge(findViewById(R.id.lens_button), newCountPerSlot.get("lens"));
        addCountBadge(findViewById(R.id.skin_button), newCountPerSlot.get("skin"));
    }

    /**
     * An item is new while new_items maps it to FALSE. markItemSeen flips it to TRUE, and a
     * missing key is not new.
     */
    public boolean isNewItem(String key) {
        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("new_items", null);
        Type t = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> items = gson.fromJson(json, t);
        return items.containsKey(key) && items.get(key) == Boolean.FALSE;
    }

    /**
     * Sets the key to true, adding it if absent, then writes the whole map back.
     */
    public void markItemSeen(String key) {
        Context context = getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("myPref", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("new_items", null);
        Type t = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        HashMap<String, Boolean> items = gson.fromJson(json, t);

        items.put(key, true);

        SharedPreferences.Editor editor = pref.edit();
        String updatedJson = new Gson().toJson(items);
        editor.putString("new_items", updatedJson);
        editor.apply();
    }

    /**
     * Counts the on-screen number from currentPoints to the stored balance over 700 ms, truncating
     * each frame to an int. From 120 with 70 stored, the text ends at 70.
     */
    public void animatePoints(int currentPoints) {
        ValueAnimator anim = ValueAnimator.ofFloat(currentPoints, this.getPoints());
        anim.setDuration(700);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pointsText.setText(String.valueOf((int) value));
            }
        });
        anim.start();
    }

    @Override
    public void onBackPressed() {
        // Each press closes only the topmost open popup, in the order reward, buy, play. The
        // reward and buy popups also drop their pending item.
        if (rewardPopup.getVisibility() == View.VISIBLE) {
            rewardPopup.setVisibility(View.GONE);
            resetRewardButton();
            pendingRewardItem = null;
            pendingRewardTag = null;
            return;
        } else if (buyPopup.getVisibility() == View.VISIBLE) {
            buyPopup.setVisibility(View.GONE);
            this.buyItem = null;
            this.buyTag = null;
            return;
        }
        if (playPopup.getVisibility() == View.VISIBLE) {
            playPopup.setVisibility(View.GONE);
            return;
        }
        // With no popup open, the outfit is saved if it has any items, then the activity leaves,
        // possibly after an interstitial.
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
            OutfitStore.save(getApplicationContext());
        }
        if (interstitialAd != null && isAdCooldownOver()) {
            interstitialAd.show(this);
            // finish() waits for onAdDismissedFullScreenContent(), which clears interstitialAd first.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    zl1.f(pref.edit(), "lastAdSeenDate");
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
        } else {
            this.overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Only an increase is animated: returning with 80 stored and 50 shown counts from 50 to 80,
     * while a drop leaves the text as it is.
     */
    protected void onResume() {
        super.onResume();
        bannerAd.resume();
        // The counter text must be a plain integer here, or parseInt throws.
        int pointsFromScreen = Integer.parseInt(pointsText.getText().toString());
        int pointsFromMemory = this.getPoints();
        if (pointsFromMemory - pointsFromScreen > 0) {
            animatePoints(pointsFromScreen);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Whenever the screen leaves view, a non-empty outfit is saved and the reward countdown is
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
            OutfitStore.save(getApplicationContext());
        }

        resetRewardButton();
    }

    /**
     * The banner pauses and the countdown stops before the superclass pause runs.
     */
    @Override
    protected void onPause() {
        bannerAd.pause();
        resetRewardButton();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner, which exists even when ads are off.
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_makeup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item is consumed without further action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
