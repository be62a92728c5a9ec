/*
 * Runs the shoe screen of a dress-up game. It draws the saved outfit on the girl and builds a row
 * of shoe buttons whose icons carry badges for new, reward-locked and price-locked items. It also
 * wires up popups for rewarded ads, buying, rating and a puzzle game. Item state lives in the
 * SharedPreferences file "myPref" as JSON maps ("new_items", "reward_items", "priced_items") that
 * are parsed again on every check, next to plain keys such as "user_points" and "lastAdSeenDate".
 * Ads are set up only while BillingHelper.isUnlocked() is false, and a finished rewarded ad
 * unlocks the item held in pendingRewardTag and pendingRewardItem.
 */
package com.mellevia.fashiongirl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.internal.ads.k9_2;
import com.google.android.gms.internal.ads.zl1;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the OnUserEarnedRewardListener given to rewardedAd.show in
 * watchRewardedAd, so a granted reward comes back to onUserEarnedReward here.
 */
public class ShoeActivity extends MusicAwareActivity implements OnUserEarnedRewardListener  {

    /**
     * Holds one AnimationButton per shoe, each tagged with its ItemData; onUserEarnedReward walks
     * these children and casts each to ImageView.
     */
    public LinearLayout itemsContainer;
    public FrameLayout girlLayout;
    public ImageView backgroundView;

    public RelativeLayout rewardPopup;
    public RelativeLayout ratePopup;

    public AnimationButton rateButton;
    public RewardedAd rewardedAd;
    /**
     * Reset to 0 in onCreate and on every successful rewarded load.
     */
    public int rewardAttempts;
    /**
     * Counts rewarded loads that failed in a row; the failure callback raises it and passes it
     * back to loadRewardedAd, which stops once it reaches maxAdRetries.
     */
    public int rewardLoadAttempts;

    public RelativeLayout playPopup;
    public TextView pointsText;

    public RelativeLayout buyPopup;
    public Button buyButton;

    /**
     * Compared with button tags by reference in onUserEarnedReward, and cleared on cancel, on
     * back, on ad dismissal and after a reward is granted.
     */
    public Object pendingRewardTag;
    public ItemData pendingRewardItem;
    public Button rewardWatchButton;

    public Object pendingBuyTag;
    public ItemData pendingBuyItem;

    public InterstitialAd interstitialAd;

    public FirebaseAnalytics analytics;
    /**
     * Read in onCreate for the string values "AD_CAN_SHOW_SECS" and "AD_AFTER_MOVES".
     */
    public l8.f_2 remoteConfig;
    public static final int initialValue = 0;

    public int itemClickCount = 0;
    public int ratePopupCount = 0;
    public final int paddingSmall = 10;
    public final int ratePopupEveryTaps = 13;
    public final int maxAdRetries = 3;

    public AdView bannerAd;
    public FrameLayout adContainer;
    /**
     * Minimum gap in seconds between interstitial or rewarded ads that canShowAd enforces;
     * onCreate replaces it only with a positive remote value.
     */
    public int adIntervalSecs = 60;

    /**
     * Created only when a rewarded ad finishes loading while the reward popup is visible;
     * resetRewardPopup cancels it and sets it back to null.
     */
    public ShoeWatchAdTimer rewardCountdown;

    /**
     * A detached view has no size until it is measured and laid out, so EXACTLY specs force it to
     * width x height before it is drawn into a new ARGB_8888 bitmap of that size.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the radius
     * is taken in dp and converted to pixels.
     */
    public static void setRoundedBackground(View view, String hexColor, int cornerRadiusDp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(dpToPx(cornerRadiusDp));
        shape.setColor(Color.parseColor(hexColor));

        view.setBackground(shape);
    }

    /**
     * Scales by the system display density and rounds, so 80 dp at density 2.75 gives 220 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Puts the reward popup back to its idle look: full progress circle, "WATCH" label, and no
     * countdown running. onPause, onStop, each load attempt and each shown ad call it.
     */
    public final void resetRewardPopup() {
        CircleLoadingView rewardItemIcon = findViewById(R.id.rewardItemIcon);
        rewardItemIcon.setPercent(100); // start fresh
        rewardWatchButton.setText("WATCH");
        if (rewardCountdown != null) {
            rewardCountdown.cancel();
            rewardCountdown = null;
        }
    }

    /**
     * Resetting right after show stops any countdown, so it does not keep ticking behind the
     * full-screen ad.
     */
    public final void watchRewardedAd() {
        // Nothing happens while no rewarded ad is loaded.
        if (rewardedAd != null) {
            rewardedAd.show(this, this);
            resetRewardPopup();
        }
    }

    /**
     * Sets things up in order: remote ad settings, view lookups, ads, the saved outfit, the points
     * label, popup buttons, then the shoe buttons and the popup stacking order.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoe);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        remoteConfig = l8.f_2.b();
        String adSecs = remoteConfig.c("AD_CAN_SHOW_SECS");
        // Integer.parseInt throws NumberFormatException if the remote value is not a whole number;
        // 0 or a negative value keeps the default of 60 seconds.
        int secs = Integer.parseInt(adSecs);
        if (secs > 0){
            adIntervalSecs = secs;
        }
        String afterMoves = remoteConfig.c("AD_AFTER_MOVES");
        // Parsed the same way, so a non-numeric value here also throws during onCreate.
        int afterMovesAdNum = Integer.parseInt(afterMoves);

        RelativeLayout root = findViewById(R.id.root);

        RelativeLayout content = findViewById(R.id.content);

        girlLayout = findViewById(R.id.girlLayout);
        itemsContainer = findViewById(R.id.itemsList);
        backgroundView = findViewById(R.id.bg);

        rewardPopup = findViewById(R.id.rewardPopup);
        rewardWatchButton = findViewById(R.id.rewardWatchButton);

        ratePopup = findViewById(R.id.ratePopup);
        rateButton = findViewById(R.id.rateButton);
        rewardAttempts = 0;
        rewardLoadAttempts = 0;

        playPopup = findViewById(R.id.playPopup);
        Button playGameButton = findViewById(R.id.playGameButton);

        pointsText = findViewById(R.id.points_txt);

        buyPopup = findViewById(R.id.buyPopup);
        buyButton = findViewById(R.id.buyButton);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Loaded from "rate_popup_count" and defaults to 0 on first run.
        ratePopupCount = prefs.getInt("rate_popup_count", 0);

        adContainer = findViewById(R.id.ad_view_container);

        int height = 0;
        WindowManager windowmanager = getWindowManager();
        Display defaultDisplay = windowmanager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        height = metrics.heightPixels;

        // 10 percent ads
        int adHeight = height / 10;
        // The AdView is created even for unlocked users, because onPause, onResume, onDestroy and
        // the bringToFront calls use bannerAd without a null check.
        bannerAd = new AdView(this);
        if (!BillingHelper.isUnlocked()) {
            // Set the ad unit ID
            bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

            // Calculate adaptive width of the banner ad
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // For example, 1080 px at density 2.625 gives 411 dp, since the cast drops the
            // fraction.
            int adWidth = (int) (widthPixels / density); // width in dp

            // Create an ad size object
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            bannerAd.setAdSize(adSize);

            // Add the ad view to your layout
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);

            // Create a unique request ID
            String myUniqueRequestId = java.util.UUID.randomUUID().toString();

            // Create a custom 'collapsible' extra parameter
            Bundle extras = new Bundle();
            // These extras ask for a banner that collapses toward the bottom, and a fresh random
            // request id is sent with each request.
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", myUniqueRequestId);

            // Build the request
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = requestBuilder.build();

            // Load the ad
            bannerAd.loadAd(adRequest);

        } else {
            adContainer.removeAllViews();
        }

        HorizontalScrollView hsv = findViewById(R.id.items_scroll);
        if (!BillingHelper.isUnlocked()) {
            String interstitialId = getString(R.string.interstitial_ad_unit_id);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The loaded interstitial is kept until it has been shown once; its dismissal
            // callbacks set it back to null.
            InterstitialAd.load(this, interstitialId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(Object ad) {
                    interstitialAd = (InterstitialAd) ad;
                }
            });
            // rewardLoadAttempts is 0 here, so this starts the full retry chain.
            loadRewardedAd(rewardLoadAttempts);
        }

        // Loading the stored outfit must come before renderCategory, or the girl would be drawn
        // without her saved items.
        OutfitStore.load(getApplicationContext());

        // ---------------- Layout girl ----------------
        ItemManager.outfit.renderCategory(girlLayout, 1, backgroundView);

        int oldpoints = getPoints();
        // The label keeps a plain integer because onResume parses it back to find how many points
        // were earned elsewhere.
        pointsText.setText(oldpoints + "");

        // ---------------- Reward popup buttons ----------------
        ImageButton rewardCancelBtn = findViewById(R.id.rewardCancelButton);
        // Cancel drops the watch and item click handlers and forgets the pending item, so a later
        // reward cannot unlock the wrong shoe.
        rewardCancelBtn.setOnClickListener(v -> {
            rewardPopup.setVisibility(View.GONE);
            rewardWatchButton.setOnClickListener(null);
            RelativeLayout rewardItemContainer = findViewById(R.id.rewardItemContainer);
            rewardItemContainer.setOnClickListener(null);
            pendingRewardTag = null;
            pendingRewardItem = null;
            resetRewardPopup();
        });

        // ---------------- Rate popup buttons ----------------
        ImageButton rateCancelBtn = findViewById(R.id.rateCancelButton);
        rateCancelBtn.setOnClickListener(v -> {
            ratePopup.setVisibility(View.GONE);
            rateButton.setOnClickListener(null);
        });

        // ---------------- Play popup buttons ----------------
        ImageButton playCancelBtn = findViewById(R.id.playCancelButton);
        playCancelBtn.setOnClickListener(v -> {
            playPopup.setVisibility(View.GONE);
        });

        // ---------------- Buy popup buttons ----------------
        ImageButton buyCancelBtn = findViewById(R.id.buyCancelButton);
        buyCancelBtn.setOnClickListener(v -> {
            buyPopup.setVisibility(View.GONE);
            pendingBuyTag = null;
            pendingBuyItem = null;
        });

        findViewById(R.id.playGameBanner).setOnClickListener(v -> openPuzzle());

        playGameButton.setOnClickListener(v -> openPuzzle());

        // Tapping the points counter opens the play popup, which leads to the puzzle game.
        findViewById(R.id.points_container).setOnClickListener(v -> playPopup.setVisibility(View.VISIBLE));

        AnimationButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> onBackPressed());

        // ---------------- Shoe items ----------------
        itemsContainer.removeAllViews();
        // Splitting on ':' gives the single area "shoes"; the loop below also handles several
        // colon-separated areas.
        String[] layoutAreas = "shoes".split(":");
        List<ItemData> shoeItems = new ArrayList<>();
        for (String area : layoutAreas) {
            shoeItems.addAll(ItemManager.getItemsByCategory(area, "dressup"));
        }
        // Badges are picked in this order: new and locked, new only, reward-locked, price-locked,
        // then plain. When an item is both reward-locked and price-locked, the reward badge is
        // shown. The icon comes from item.key, while lock and new state are looked up by
        // item.drawableName.
        for (int i = 0; i < shoeItems.size(); i++) {
            ItemData item = shoeItems.get(i);
            AnimationButton itemBtn = new AnimationButton(this);

            if (isNewItem(item.drawableName) && (isRewardLocked(item.drawableName) || isPriceLocked(item.drawableName))) {
                Resources res = getResources();
                String drawableImageName = item.key;
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
                // Resources.NotFoundException, unlike getDrawableByName, which returns null.
                int iconResId = res.getIdentifier(drawableImageName, "drawable", getPackageName());
                Drawable icon = res.getDrawable(iconResId);

                Drawable iconBoxDrawable = null;
                if (isRewardLocked(item.drawableName)) {
                    iconBoxDrawable = res.getDrawable(R.drawable.reward_gold);
                } else if (isPriceLocked(item.drawableName)) {
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewPoints = inflater.inflate(R.layout.points_box, null);
                    TextView priceTextView = viewPoints.findViewById(R.id.points_txt);
                    priceTextView.setText(getItemPrice(item.drawableName)+"");
                    // The price badge is the points_box layout, filled with the item's price and
                    // drawn to an 80 x 80 dp bitmap so it can be stacked like any other drawable.
                    iconBoxDrawable = new BitmapDrawable(getResources(), viewToBitmap(viewPoints, dpToPx(80), dpToPx(80)));
                }

                Drawable newIcon = res.getDrawable(R.drawable.newicon);
                Drawable[] drawList = new Drawable[3];

                drawList[0] = icon;
                drawList[1] = iconBoxDrawable;
                drawList[2] = newIcon;

                k9_2.g(drawList, itemBtn);
            } else if (isNewItem(item.drawableName)) {

                Resources res = getResources();
                String drawableImageName = item.key;
                int iconResId = res.getIdentifier(drawableImageName, "drawable", getPackageName());
                Drawable icon = res.getDrawable(iconResId);

                Drawable newIcon = res.getDrawable(R.drawable.newicon);

                Drawable[] drawList = new Drawable[2];
                drawList[0] = icon;
                drawList[1] = newIcon;
                k9_2.g(drawList, itemBtn);

            } else if (isRewardLocked(item.drawableName)) {
                Resources res = getResources();
                String drawableImageName = item.key;
                int iconResId = res.getIdentifier(drawableImageName, "drawable", getPackageName());
                Drawable icon = res.getDrawable(iconResId);

                Drawable iconBoxDrawable = res.getDrawable(R.drawable.reward_gold);

                Drawable[] drawList = new Drawable[2];
                drawList[0] = icon;
                drawList[1] = iconBoxDrawable;
                k9_2.g(drawList, itemBtn);
            } else if (isPriceLocked(item.drawableName)) {
                Resources res = getResources();
                String drawableImageName = item.key;
                int iconResId = res.getIdentifier(drawableImageName, "drawable", getPackageName());
                Drawable resIcon = res.getDrawable(iconResId);

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewPoints = inflater.inflate(R.layout.points_box, null);
                TextView priceTextView = viewPoints.findViewById(R.id.points_txt);
                priceTextView.setText(getItemPrice(item.drawableName)+"");
                Drawable iconPointsBox = new BitmapDrawable(getResources(), viewToBitmap(viewPoints, dpToPx(80), dpToPx(80)));

                Drawable[] drawList = new Drawable[2];
                drawList[0] = resIcon;
                drawList[1] = iconPointsBox;
                k9_2.g(drawList, itemBtn);
            } else {
                // Plain items get their icon with no badge layers.
                itemBtn.setImageDrawable(getDrawableByName(item.key));
            }

            // onUserEarnedReward() finds this button by comparing the tag by identity, so it must stay the original
            // ItemData object.
            itemBtn.setTag(item);
            // Removing the default background and fixing an 80 dp square with 10 dp side and 8 dp
            // top and bottom padding keeps every button the same size in the row.
            itemBtn.setBackgroundResource(0);
            itemBtn.setAdjustViewBounds(true);
            itemBtn.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(8)); // padding in dp
            itemBtn.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(80), dpToPx(80)));
            itemsContainer.addView(itemBtn);

            itemBtn.setOnClickListener(new ShoeItemClickListener(this, itemBtn));
        }

        HorizontalScrollView scrollView = findViewById(R.id.items_scroll);
        // Half-transparent black sits behind the item row.
        scrollView.scrollTo(0, 0); // Ensure it starts at the left
        scrollView.setBackgroundColor(Color.parseColor("#80000000"));

        // Nothing is pending until an item is tapped.
        pendingRewardTag = null;
        pendingRewardItem = null;
        pendingBuyTag = null;
        pendingBuyItem = null;

        // ---------------- asset popups init/bringToFront ----------------
        LinearLayout saveCnt = findViewById(R.id.saveCnt);
        HorizontalScrollView itemsScroll = findViewById(R.id.items_scroll);
        // Each bringToFront moves a view to the end of its parent's child order, so a later call
        // draws above the earlier ones in the same parent, and ratePopup ends on top.
        saveCnt.bringToFront();
        itemsScroll.bringToFront();

        findViewById(R.id.points_container).bringToFront();
        rewardPopup.bringToFront();
        playPopup.bringToFront();
        buyPopup.bringToFront();
        adContainer.bringToFront();
        bannerAd.bringToFront();
        ratePopup.bringToFront();

        // apply rounded backgrounds
        setRoundedBackground(rewardWatchButton, "#F5C123", 20);

        setRoundedBackground(findViewById(R.id.unlock_btn_in_popup), "#F386A8", 17);

        setRoundedBackground(buyButton, "#F386A8", 20);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // Releases the banner before the activity is torn down.
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        bannerAd.pause();

        // Stops the reward countdown and restores the popup while the screen is hidden.
        resetRewardPopup();

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        bannerAd.resume();

        // For example, if the label shows 120 and prefs now hold 150, the count animates from 120
        // to 150. When the points did not rise, the label is left as it was.
        int oldpoints = Integer.parseInt(pointsText.getText().toString());
        int newpoints = getPoints();
        int earnedPoints = newpoints - oldpoints;
        if (earnedPoints > 0) {
            animatePoints(oldpoints);
        }
    }

    /**
     * Parses the "priced_items" map on every call and returns the stored price for the id, or 0
     * when the id has no entry.
     */
    public final int getItemPrice(String itemId) {
        // Access SharedPreferences
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        // Retrieve the HashMap of priced items from SharedPreferences
        String json = ComponentRegistrar.loadStoredMap(gson, sharedPreferences, "priced_items");

        // Define the type for HashMap deserialization
        Type type = new TypeToken<HashMap<String, PricedItem>>(){}.getType();

        // Deserialize the JSON string to HashMap
        HashMap<String, PricedItem> map = gson.fromJson(json, type);

        if (map.containsKey(itemId)) return map.get(itemId).price;

        return 0;
    }

    /**
     * Resolves a drawable resource by name and returns null when no resource has that name.
     */
    public final Drawable getDrawableByName(String drawableImageName) {
        Resources res = getResources();
        int iconResId = res.getIdentifier(drawableImageName, "drawable", getPackageName());
        return iconResId != 0 ? res.getDrawable(iconResId) : null;
    }

    /**
     * Reads "user_points" from prefs and returns 0 when the key has never been written.
     */
    public final int getPoints() {
        return getApplicationContext()
                .getSharedPreferences("myPref", Context.MODE_PRIVATE)
                .getInt("user_points", 0);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The outfit is saved only when at least one of the four item lists is non-empty.
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0 || ItemManager.outfit.nailItems.size() != 0 || ItemManager.outfit.restaurantItems.size() != 0) {
            OutfitStore.save(getApplicationContext());
        }

        resetRewardPopup();
    }

    /**
     * Saves the outfit when it has dressup or makeup items, closes the play popup, then opens the
     * puzzle screen. If an interstitial is loaded and the interval allows it, the ad is shown
     * first and the puzzle opens only when the ad is dismissed.
     */
    public final void openPuzzle() {
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
            OutfitStore.save(getApplicationContext());
        }

        playPopup.setVisibility(View.GONE);

        if (interstitialAd != null && canShowAd()) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Storing the current time restarts the adIntervalSecs window that canShowAd
                    // checks.
                    editor.putLong("lastAdSeenDate", System.currentTimeMillis());
                    editor.apply();
                    Intent intent = new Intent(ShoeActivity.this, PuzzleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            // With no ad to show, the puzzle opens at once, and overridePendingTransition(0, 0)
            // turns off the switch animation.
            Intent intent = new Intent(ShoeActivity.this, PuzzleActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * True only for a stored TRUE. onUserEarnedReward() writes FALSE once the reward is granted, and an absent id
     * counts as false.
     */
    public final boolean isRewardLocked(String itemId) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = ComponentRegistrar.loadStoredMap(gson, sharedPreferences, "reward_items");

        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();

        HashMap<String,Boolean> map = gson.fromJson(json, type);

        return map.containsKey(itemId) && map.get(itemId) == Boolean.TRUE;
    }

    /**
     * Runs a 700 ms float animation from the old count to the stored points, and the cast to int
     * cuts each frame down, so 135.7 shows as 135.
     */
    public final void animatePoints(int oldpoints) {
        ValueAnimator animator = ValueAnimator.ofFloat(oldpoints, getPoints());
        animator.setDuration(700); // 0.7 second
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float newpoints = (float) valueAnimator.getAnimatedValue();
                pointsText.setText(String.valueOf((int) newpoints));
            }
        });
        animator.start();
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // Swaps the badged icon of the button whose tag is the pending item for its plain icon,
        // then puts the item on the girl. It then writes FALSE for the id in "reward_items" and
        // marks the item as seen if it was new.
        int childCount = itemsContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            ImageView child = (ImageView) itemsContainer.getChildAt(i);
            // This compares references, which is why every button is tagged with the original
            // ItemData object.
            if (child.getTag() == pendingRewardTag) {
                child.setImageDrawable(null);
                Drawable icon = getDrawableByName(pendingRewardItem.key);
                child.setImageDrawable(icon);
            }
        }

        // Writing FALSE for this id removes the reward badge, because isRewardLocked only reports
        // TRUE values.
        ItemData rewardedItem = (ItemData) pendingRewardTag;
        // The pending tag is the ItemData set on the button, so the cast gives back the same item
        // that is equipped.
        ItemManager.equip(girlLayout, rewardedItem, backgroundView);

        // mark the rewarded item as FALSE in reward_items
        String rewardItemId = pendingRewardItem.drawableName;
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = ComponentRegistrar.loadStoredMap(gson, sharedPreferences, "reward_items");

        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();

        HashMap<String,Boolean> rewardItems = gson.fromJson(json, type);

        // put replaces any earlier value, so a repeated reward for the same id still leaves FALSE.
        rewardItems.put(rewardItemId,Boolean.FALSE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("reward_items", new Gson().toJson(rewardItems));
        editor.apply();

        if (isNewItem(pendingRewardItem.drawableName)) {
            markItemAsSeen(pendingRewardItem.drawableName);
        }

        pendingRewardItem = null;
        pendingRewardTag = null;
    }

    /**
     * Closes only the top visible popup, checking reward, buy, play and rate in that order. With
     * no popup open, it saves the outfit and leaves, showing an interstitial first when one is
     * loaded and the interval allows it.
     */
    @Override
    public final void onBackPressed() {
        if (rewardPopup.getVisibility() == View.VISIBLE) {
            rewardPopup.setVisibility(View.GONE);
            resetRewardPopup();

            pendingRewardItem = null;
            pendingRewardTag = null;
        } else if (buyPopup.getVisibility() == View.VISIBLE) {
            buyPopup.setVisibility(View.GONE);
        } else if (playPopup.getVisibility() == View.VISIBLE) {
            playPopup.setVisibility(View.GONE);

            pendingBuyItem = null;
            pendingBuyTag = null;
        } else if (ratePopup.getVisibility() == View.VISIBLE) {
            ratePopup.setVisibility(View.GONE);
        } else {
            if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0 || ItemManager.outfit.nailItems.size() != 0 || ItemManager.outfit.restaurantItems.size() != 0) {
                OutfitStore.save(getApplicationContext());
            }

                // When the ad is shown, finish runs only from its dismissal callback, so the
                // screen stays open behind the ad.
                if (interstitialAd != null && canShowAd()) {
                    interstitialAd.show(ShoeActivity.this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            zl1.f(getApplicationContext()
                                    .getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });
                } else {
                    overridePendingTransition(0, 0);
                    finish();
                }
        }
    }

    /**
     * Locked only when the id has a "priced_items" entry whose unlocked flag is false; an id with
     * no entry is free.
     */
    public final boolean isPriceLocked(String itemId) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = ComponentRegistrar.loadStoredMap(gson, sharedPreferences, "priced_items");

        Type type = new TypeToken<HashMap<String, PricedItem>>(){}.getType();

        HashMap<String, PricedItem> map = gson.fromJson(json, type);

        return map.containsKey(itemId) && map.get(itemId).unlocked == false;
    }

    /**
     * An item counts as new only while its "new_items" value is FALSE; markItemAsSeen writes true,
     * and an id with no entry is not new.
     */
    public final boolean isNewItem(String itemId) {
        Context context = getApplicationContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = ComponentRegistrar.loadStoredMap(gson, sharedPrefs, "new_items");

        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();

        HashMap<String, Boolean> map = gson.fromJson(json, type);

        return map.containsKey(itemId) && map.get(itemId) == Boolean.FALSE;
    }

    public final void markItemAsSeen(String itemId) {
        Context context = getApplicationContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = ComponentRegistrar.loadStoredMap(gson, sharedPrefs, "new_items");

        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();

        HashMap<String, Boolean> map = gson.fromJson(json, type);

        // Writing true ends the new state for this id, so isNewItem returns false for it from now
        // on.
        map.put(itemId, true);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("new_items", new Gson().toJson(map));
        editor.apply();
    }

    /**
     * Unlocked users never get ads. Otherwise it compares the seconds since "lastAdSeenDate" with
     * adIntervalSecs. A missing date reads as 0, so the first ad is allowed. With the default of
     * 60, an ad seen 45 s ago blocks another, while one seen 60 s ago allows it.
     */
    public final boolean canShowAd() {
        if (BillingHelper.isUnlocked()) return false;

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Date lastAdSeenDate = new Date(prefs.getLong("lastAdSeenDate", 0));
        long diff = System.currentTimeMillis() - lastAdSeenDate.getTime();
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        return (diffSeconds >= adIntervalSecs);
    }

    /**
     * Gives up at maxAdRetries. Each failure bumps rewardLoadAttempts and calls again 10s later, and a
     * successful load resets both counters. Starting from 0, that is at most three loads about 20s
     * apart; the fourth call, with 3, returns at once.
     */
    public final void loadRewardedAd(int attempt) {
        // Do not load if retry count is maxed out.
        if (attempt >= maxAdRetries) return;

        // The watch button stays dimmed until an ad loads.
        rewardWatchButton.setAlpha(0.5f);

        // Clearing the old ad means watchRewardedAd does nothing while the load is in progress.
        rewardedAd = null;
        resetRewardPopup();

        BillingHelper.isBillingReady();

        String adId = getString(R.string.rewarded_interstitial_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, adId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The counter goes up before the delayed retry reads it, so attempts run with 1
                // and then 2, and a call with 3 stops.
                rewardLoadAttempts++;
                // Waits 10 seconds before the next attempt.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedAd(rewardLoadAttempts);
                    }
                }, 10000);
                rewardWatchButton.setAlpha(0.5f);
                BillingHelper.isBillingReady();

                resetRewardPopup();
            }

            @Override
            public void onAdLoaded(Object ad) {
                rewardedAd = (RewardedAd) ad;
                rewardedAd.d();
                // After a rewarded ad closes, this stores the last-seen time, closes the popup,
                // forgets the pending item and starts a fresh load from 0, so another ad is ready
                // for the next locked shoe.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        zl1.f(getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
                        rewardPopup.setVisibility(View.GONE);
                        pendingRewardItem = null;
                        pendingRewardTag = null;
                        loadRewardedAd(0);
                    }
                });

                // A successful load resets both counters, so any later failures get the full set
                // of retries again.
                rewardAttempts = 0;
                rewardLoadAttempts = 0;

                // The watch button turns fully opaque once an ad is ready.
                rewardWatchButton.setAlpha(1f);

                // If the popup is already visible, start progress for that watch attempt
                if (rewardPopup.getVisibility() == View.VISIBLE) {
                    CircleLoadingView rewardItemIcon = findViewById(R.id.rewardItemIcon);
                    rewardCountdown = new ShoeWatchAdTimer(ShoeActivity.this, rewardItemIcon);
                    rewardCountdown.start();
                }

                BillingHelper.isBillingReady();

            }
        });
    }
}
