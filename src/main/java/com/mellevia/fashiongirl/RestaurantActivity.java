/*
 * Runs a dress-up screen where category taps fill itemsList with item buttons, item taps equip
 * onto girlLayout, and the girl drawn over the current background can be saved to the gallery or
 * shared as a cropped bitmap. A reward-locked item goes through showRewardPopup, which stores
 * pendingItem and pendingTag until the rewarded ad calls onUserEarnedReward; that method equips
 * the item and records it as unlocked in the "reward_items" map of the "myPref" preferences.
 * onCreate requests banner, interstitial and rewarded ads only while BillingHelper.isUnlocked() is
 * false, and interstitials also wait for enough seconds since "lastAdSeenDate". The listener
 * classes read and write this activity's public fields, so popups, counters and pending state are
 * shared with them. An in-app review prompt is attempted on every 13th equipping tap, limited by a
 * count kept in preferences.
 */
package com.mellevia.fashiongirl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implementing OnUserEarnedRewardListener lets the activity pass itself to rewardedAd.show, so
 * onUserEarnedReward runs on this instance once the ad grants the reward.
 */
public class RestaurantActivity extends MusicAwareActivity
        implements OnUserEarnedRewardListener {

    public ImageView bgImage;
    /**
     * The two request codes let onRequestPermissionsResult tell a save request from a share
     * request and rerun the matching action after a grant.
     */
    public final int storagePermissionRequestCode = 200;
    public final int sharePermissionRequestCode = 201;

    /**
     * pendingItem and pendingTag are set together by showRewardPopup. They are cleared together on
     * cancel, back, category change and after onUserEarnedReward(), and onUserEarnedReward() needs both non-null.
     */
    public ItemData pendingItem;   // the clicked (locked) item
    public Object     pendingTag;      // the tag view to manipulate in itemsList

    /**
     * Counts equips made through the item listeners. Each multiple of ratePopupEveryTaps (13, 26, 39,
     * ...) may prompt for a rating.
     */
    public int itemClickCount = 0;
    public final int ratePopupEveryTaps = 13;
    /**
     * ratePopupCount mirrors the stored "rate_popup_count". It is reloaded in onCreate and again
     * inside maybeShowRatePopup, and the item listeners compare it with maxRatePopups before
     * prompting.
     */
    public int ratePopupCount = 0;
    public final int maxRatePopups = 3;
    /**
     * rewardAttempts counts reward popups opened while no rewarded ad was loaded.
     * rewardLoadAttempts counts failed rewarded loads, and loadRewardedAd stops at 3.
     */
    public int rewardLoadAttempts, rewardAttempts;
    /**
     * Minimum seconds between interstitials, measured from "lastAdSeenDate" in
     * shouldShowInterstitial; onCreate replaces the default of 60 only with a positive remote
     * value.
     */
    public int adCanShowSecs = 60;

    public RelativeLayout menuBox, shareBox;
    public FrameLayout girlLayout;
    public LinearLayout itemsList;
    public AdView bannerAd;
    public RelativeLayout rewardPopup, ratePopup;
    public Button rewardWatchButton;
    public RestaurantWatchAdTimer rewardTimer;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public LinearLayout menuItemsLayout;
    public AnimationButton rateButton;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Compared against the remote ad interval and written as the reset value of
     * "rate_popup_count".
     */
    public static final int ZERO_VALUE = 0;

    /**
     * onCreate reads the string values for "AD_CAN_SHOW_SECS" and "AD_AFTER_MOVES" through this
     * object.
     */
    public l8.f_2 remoteConfig;
    /**
     * Holds the banner when ads are enabled; it is emptied when the app is unlocked, so the banner
     * never shows then.
     */
    public FrameLayout adViewContainer;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated options menu visible.
        getMenuInflater().inflate(R.menu.menu_game, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; other ids go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        remoteConfig = l8.f_2.b();
        String adCanShowValue = remoteConfig.c("AD_CAN_SHOW_SECS");
        // A value that is not a decimal integer makes parseInt throw a NumberFormatException
        // during onCreate.
        int adCanShow = Integer.parseInt(adCanShowValue);
        // Zero or a negative remote value keeps the default, so "0" does not let interstitials
        // show on every tap.
        if(adCanShow > ZERO_VALUE){
            adCanShowSecs = adCanShow;
        }

        String adAfter = remoteConfig.c("AD_AFTER_MOVES");
        int adAfterMovesCount = Integer.parseInt(adAfter);

        // Get references to UI elements
        RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
        final RelativeLayout content = (RelativeLayout)findViewById(R.id.content);
        menuItemsLayout = (LinearLayout)findViewById(R.id.menuitems);

        LinearLayout saveCnt = (LinearLayout)findViewById(R.id.saveCnt);

        girlLayout = (FrameLayout)findViewById(R.id.girlLayout);
        itemsList = (LinearLayout)findViewById(R.id.itemsList);
        bgImage = (ImageView)findViewById(R.id.bg);
        shareBox = (RelativeLayout)findViewById(R.id.shareBox);
        menuBox = (RelativeLayout)findViewById(R.id.menuBox);
        rewardPopup = (RelativeLayout)findViewById(R.id.rewardPopup);
        rewardWatchButton = (Button)findViewById(R.id.rewardWatchButton);
        ratePopup = (RelativeLayout)findViewById(R.id.ratePopup);
        rateButton = (AnimationButton)findViewById(R.id.rateButton);

        // Both counters start at zero for each new activity instance, so limits from an earlier
        // screen do not carry over.
        rewardAttempts = 0;
        rewardLoadAttempts = 0;

        // Every "myPref" access in these files opens the same file.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // restore the rate popup count
        ratePopupCount = prefs.getInt("rate_popup_count", 0);

        adViewContainer = findViewById(R.id.ad_view_container);

        // These metrics are read but the derived tenPercent is not passed to any view below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double screenHeight = displayMetrics.heightPixels;
        double tenPercent = (screenHeight / 10) ;

        AdRequest.Builder bannerBuilder = new AdRequest.Builder();
        AdRequest adRequest = bannerBuilder.build();

        // bannerAd is created even when unlocked, so onResume, onPause and onDestroy can call it
        // without a null check.
        bannerAd = new AdView(this);

        if (!BillingHelper.isUnlocked()) {
            bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdSize adSize = getAdSize();

            bannerAd.setAdSize(adSize);

            // Clearing the container first leaves exactly one child, the new banner.
            adViewContainer.removeAllViews();
            adViewContainer.addView(bannerAd);
            bannerAd.loadAd(adRequest);
        } else {
            adViewContainer.removeAllViews();
        }

        HorizontalScrollView items_scroll = (HorizontalScrollView)findViewById(R.id.items_scroll);

        // Both full-screen ads are requested only for users without the unlock; otherwise
        // interstitialAd and rewardedAd stay null and every show path skips them.
        if (!BillingHelper.isUnlocked()) {
            AdRequest.Builder interstitialBuilder = new AdRequest.Builder();
            AdRequest interstitialRequest = interstitialBuilder.build();
            InterstitialAd.load(
                    this,
                    getString(R.string.interstitial_ad_unit_id),
                    interstitialRequest,
                    new RestaurantAdLoadCallback(this)
            );

            // rewardLoadAttempts was just reset to 0, so this starts a fresh cycle of up to three
            // loads.
            loadRewardedAd(rewardLoadAttempts);
        }

        final AnimationButton saveOrShareButton = (AnimationButton)findViewById(R.id.saveOrShareButton);
        saveOrShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown before the share box toggles, and the toggle runs
                // whether or not an ad was shown.
                if ( interstitialAd != null && shouldShowInterstitial() ) {
                    interstitialAd.show(RestaurantActivity.this);
                }
                if (shareBox.getVisibility() == View.VISIBLE) {
                    shareBox.setVisibility(View.GONE);
                }
                else {
                    shareBox.setVisibility(View.VISIBLE);
                }
            }
        });

        final AnimationButton menuBtn = (AnimationButton)findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuBox.getVisibility() == View.VISIBLE) {
                    menuBox.setVisibility(View.GONE);
                }
                else {
                    menuBox.setVisibility(View.VISIBLE);
                }
            }
        });

        // Click listener
        final AnimationButton shareBtn = (AnimationButton)findViewById(R.id.shareButton);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android Q on, the save goes through the ContentResolver and needs no
                // storage permission, so the image is shared at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    shareImage();
                }
                else {
                    // Older versions need the storage permission
                    if (RestaurantActivity.this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        // The result arrives in onRequestPermissionsResult with
                        // sharePermissionRequestCode, which runs shareImage on a grant.
                        RestaurantActivity.this.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                sharePermissionRequestCode
                        );
                    } else {
                        shareImage();
                    }
                }
            }
        });

        final AnimationButton saveBtn = (AnimationButton)findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission split as the share button, but with
                // storagePermissionRequestCode, so a grant leads to saveImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveImage();
                }
                else {
                    // Older versions need the storage permission
                    if (RestaurantActivity.this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        RestaurantActivity.this.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                storagePermissionRequestCode
                        );
                    } else {
                        saveImage();
                    }
                }
            }
        });

        // Click listener
        final ImageButton saveCancelBtn = (ImageButton) findViewById(R.id.saveCancelBtn);
        saveCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBox.setVisibility(View.GONE);
            }
        });

        final ImageButton menuCancelBtn = (ImageButton) findViewById(R.id.menuCancelButton);
        menuCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuBox.setVisibility(View.GONE);
            }
        });

        // The stored outfit is loaded before renderCategory runs, and onStop writes it back
        // through OutfitStore.save.
        OutfitStore.load(getApplicationContext());

        ItemManager.outfit.renderCategory(girlLayout, 4, bgImage);

        ImageButton rewardCancelBtn = findViewById(R.id.rewardCancelButton);

        rewardCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching both listeners means no ad can be started for the reward that is
                // cleared here.
                rewardPopup.setVisibility(View.GONE);
                rewardWatchButton.setOnClickListener(null);
                findViewById(R.id.rewardItemContainer).setOnClickListener(null);
                pendingItem = null;
                pendingTag  = null;
                resetRewardPopup();
            }
        });

        ImageButton rateCancelBtn = findViewById(R.id.rateCancelButton);

        rateCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button listener is removed together with the popup.
                ratePopup.setVisibility(View.GONE);
                rateButton.setOnClickListener(null);
            }
        });

        AnimationButton backButton = (AnimationButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(new RestaurantBackClickListener(this));

        ImageButton btnBackgrounds = (ImageButton) findViewById(R.id.backgroundsBtn);
        btnBackgrounds.setOnClickListener(new RestaurantBgsClickListener(this));

        // Only tagged children get a category listener, because SelectedCategoryClickListener
        // splits that tag on ':' to find categories.
        for( int i = 0; i < menuItemsLayout.getChildCount(); i++) {
            View categoryView = menuItemsLayout.getChildAt(i);
            if(categoryView.getTag() != null) {
                categoryView.setOnClickListener(new SelectedCategoryClickListener(this));
            }
        }

        // Get references to the containers
        final View saveContainer = saveCnt;
        final View itemsContainer = items_scroll;

        // Bring them to the front
        backButton.bringToFront();
        // bringToFront moves a view to the end of its parent's child order, so within a shared
        // parent each later call draws above the earlier ones; ratePopup, called last, ends above
        // the banner.
        menuItemsLayout.bringToFront();
        itemsContainer.bringToFront();
        saveContainer.bringToFront();
        shareBox.bringToFront();
        menuBox.bringToFront();
        rewardPopup.bringToFront();
        adViewContainer.bringToFront();  // Banner at front
        bannerAd.bringToFront();  // Banner at front
        ratePopup.bringToFront();   // ensure it's above content

        // Rounded background
        GradientDrawable watchBg = new GradientDrawable();
        watchBg.setShape(GradientDrawable.RECTANGLE);
        // dpToPx(20) at density 2.75 gives Math.round(55.0) = 55 px of corner radius.
        watchBg.setCornerRadius(dpToPx(20));
        watchBg.setColor(Color.parseColor("#F5C123"));
        rewardWatchButton.setBackground(watchBg);

        // Unlock button background (pink, rounded)
        View unlockBtnView = findViewById(R.id.unlock_btn_in_popup);

        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setShape(GradientDrawable.RECTANGLE);
        btnBg.setCornerRadius(dpToPx(17));   // whole button is rounded
        btnBg.setColor(Color.parseColor("#F386A8"));
        unlockBtnView.setBackground(btnBg);
    }

    // Called by the rewarded ad once the reward is earned
    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // pendingTag is the ItemData stored as the tapped view's tag, so this identity match
        // finds that view while it is still listed. Its layered gold icon is replaced by the plain
        // drawable.
        for (int i = 0; i < itemsList.getChildCount(); i++) {
            // Each itemsList child is compared by reference with pendingTag, so only the view
            // built for the pending ItemData is changed.
            ImageView itemButton = (ImageView) itemsList.getChildAt(i);
            if (itemButton.getTag() == pendingTag) {
                // Hide the gold icon and equip the item underneath:
                itemButton.setImageDrawable(null);
                // Setting the plain drawable for pendingItem.key drops the gold coin layer that
                // marked the item as locked.
                int resId = getResources().getIdentifier(pendingItem.key, "drawable", getPackageName());
                itemButton.setImageResource(resId);
            }
        }
        // The cast relies on pendingTag being the ItemData tag passed to showRewardPopup.
        ItemData item = (ItemData)pendingTag;
        // Equip
        ItemManager.equip(girlLayout, item, bgImage);

        // Mark unlocked in SharedPreferences
        String key = pendingItem.drawableName;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);

        // Load the existing map from storage
        String json = ComponentRegistrar.loadStoredMap(new Gson(), prefs, "reward_items");

        // Use TypeToken to tell Gson to parse into HashMap<String,Boolean>
        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        // The whole map is read, changed and written back, so flags of other items are kept.
        HashMap<String, Boolean> rewards = new Gson().fromJson(json, type);

        // Storing false makes isRewardLocked return false for this drawableName from now on, so
        // later taps equip directly.
        rewards.put(key, false);

        // apply updates the in-memory preferences at once and writes to disk later, so a tap right
        // after the reward already sees the item unlocked.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reward_items", new Gson().toJson(rewards));
        editor.apply();
        // Clearing both fields here keeps a later reward from matching the same view again.
        pendingItem = null;
        pendingTag  = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The save and share buttons each request with their own code, and a grant runs the
        // button's action. An empty grantResults, as for a cancelled request, gets the same
        // dialogs as a denial.
        if (requestCode == storagePermissionRequestCode || requestCode == sharePermissionRequestCode) {
            // Only the first result is checked because each request asks for a single permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == sharePermissionRequestCode) shareImage(); else saveImage();
            }
            else if ( grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_DENIED ) {
                // Permission denied
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // When the system allows a rationale, OK requests again with the same
                    // requestCode, so a later grant still runs the original save or share.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image.")
                            .setTitle("Permission Required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RestaurantActivity.this.requestPermissions(
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    requestCode
                            );
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                } else {
                    // Without a rationale the system will not ask again, so the dialog points to
                    // Settings through RestaurantSettingsClickListener and cannot be dismissed by
                    // tapping outside it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image. " +
                                    "Please enable the permission through the Settings screen."
                            )
                            .setTitle("Permission Required");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new RestaurantSettingsClickListener(this));
                    builder.setNegativeButton("Cancel", null);
                    AlertDialog alert = builder.show();

                }
            }
            else if ( grantResults.length == 0 ) {
                // Permission was not granted, display error message
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Same two dialogs as the denial branch, chosen by
                    // shouldShowRequestPermissionRationale.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image.")
                            .setTitle("Permission Required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            RestaurantActivity.this.requestPermissions(
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    requestCode
                            );
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image. " +
                                    "Please enable the permission through the Settings screen.")
                            .setTitle("Permission Required");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new RestaurantSettingsClickListener(this));
                    builder.setNegativeButton("Cancel", null);
                    AlertDialog alert = builder.show();
                }
            }
        }
    }

    /**
     * Captures girlLayout over the current background through the drawing cache, trims the bottom,
     * writes it to the gallery and then restores the layout.
     */
    public final void saveImage() {
        // Get current background image
        ImageView bg = (ImageView)findViewById(R.id.bg);
        // Apply the background image to the layout
        girlLayout.setBackground(bg.getDrawable());
        // The background must be set before the cache is built so the bitmap includes it.
        // setBackgroundColor(Color.TRANSPARENT) at the end makes the layout transparent again.
        girlLayout.setDrawingCacheEnabled(true);
        girlLayout.buildDrawingCache();
        Bitmap bm = girlLayout.getDrawingCache();
        int layoutHeight = girlLayout.getHeight();
        // Multiplying first keeps integer precision: a 1600 px layout gives 80 * 1600 / 800 = 160,
        // so 1440 rows are kept and about the bottom tenth is cut off.
        int cropHeight = layoutHeight - (80 * layoutHeight / 800);
        Bitmap cropBitmap = Bitmap.createBitmap(bm, 0, 0, girlLayout.getWidth(), cropHeight);
        Random random = new Random();
        // The name is "FG-" plus a number from 0 to 9999, so two saves can draw the same name.
        String filename = "FG-" + random.nextInt(10000) + ".png";
        // Save image to gallery
        ContentResolver resolver = App.appContext.getContentResolver();
        // A null result skips the toast, but the share box is still hidden and the layout restored
        // below.
        String savedUri = ImageSaver.saveImageToGallery(resolver, cropBitmap, filename);
        // Show toast message on successful saving
        if (savedUri != null) {
            Context context = App.appContext;
            CharSequence text = getString(R.string.image_saved);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

        // Hide the shareBox
        View shareBox = findViewById(R.id.shareBox);
        // This local shareBox is the same view as the field of that name.
        shareBox.setVisibility(View.GONE);
        // Unset the background color on the layout and clean up
        girlLayout.setDrawingCacheEnabled(false);
        // Resetting the background undoes the earlier setBackground, so the live screen shows the
        // separate bg image again.
        girlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Uses the same capture and crop as saveImage, then offers the saved gallery entry to a
     * chooser instead of showing a toast.
     */
    public final void shareImage() {
        // Get current background image
        ImageView bg = (ImageView)findViewById(R.id.bg);
        // Apply the background image to the layout
        girlLayout.setBackground(bg.getDrawable());
        girlLayout.setDrawingCacheEnabled(true);
        girlLayout.buildDrawingCache();
        Bitmap bm = girlLayout.getDrawingCache();
        int layoutHeight = girlLayout.getHeight();
        int cropHeight = layoutHeight - (80 * layoutHeight / 800);
        Bitmap cropBitmap = Bitmap.createBitmap(bm, 0, 0, girlLayout.getWidth(), cropHeight);
        // Unlike saveImage, the name is fixed, so every share is written under "girl.png".
        String filename = "girl.png";
        ContentResolver resolver = App.appContext.getContentResolver();
        // Save image to gallery
        String savedUri = ImageSaver.saveImageToGallery(resolver, cropBitmap, filename);
        // Share image
        if (savedUri != null) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Fashion Girl/";
            File root = new File(dir);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // The stream is the content URI string returned by ImageSaver, parsed back into a Uri
            // for the receiving app.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedUri));
            share.putExtra(Intent.EXTRA_TEXT, "My new Look");
            share.putExtra(Intent.EXTRA_TITLE, "My new Look");
            startActivity(Intent.createChooser(share, "Share image using"));
            // Passing 0 for both animations suppresses the transition after the chooser starts.
            overridePendingTransition(0, 0);
        }
        // Unset the background color on the layout and clean up
        girlLayout.setDrawingCacheEnabled(false);
        girlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The adaptive banner width is the screen width in dp: 1080 px at density 2.75 gives (int)
     * 392.7 = 392.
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
     * Never true for unlocked users. With no stored "lastAdSeenDate" the default 0 makes the
     * elapsed time huge, so the first check passes; with adCanShowSecs 60, an ad seen 45 s ago
     * gives 45 >= 60, false.
     */
    public final boolean shouldShowInterstitial() {
        if (BillingHelper.isUnlocked()) {
            return false;
        }
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("lastAdSeenDate", 0);
        long now      = System.currentTimeMillis();
        long elapsedMs = now - lastTime;
        return TimeUnit.MILLISECONDS.toSeconds(elapsedMs) >= adCanShowSecs;
    }

    /**
     * A failed load retries after 10 s with the incremented rewardLoadAttempts. Loads run at
     * counts 0, 1 and 2, and the call at 3 returns at once. Success resets both counters.
     */
    public final void loadRewardedAd(int attempt ) {
        // Retries pass the incremented rewardLoadAttempts, so after the third failure the
        // scheduled call arrives with 3 and stops here.
        if (attempt >= 3) {
            return; // exit if max retries reached
        }

        // The half-transparent watch button shows that no rewarded ad is ready; onAdLoaded
        // restores full opacity.
        rewardWatchButton.setAlpha(0.5f);
        rewardedAd = null;

        // Any running countdown is cancelled because rewardedAd was just cleared and the popup
        // cannot show an ad yet.
        resetRewardPopup();

        BillingHelper.isBillingReady();

        String adUnitId = getString(R.string.rewarded_interstitial_unit_id);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest req = builder.build();
       RewardedAd.load(
                this,
                adUnitId,
                req,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(Object loadedAd) {
                        rewardedAd = (RewardedAd) loadedAd;

                        // RestaurantRewardCloseCallback is attached to each newly loaded ad before
                        // it can be shown.
                        rewardedAd.setFullScreenContentCallback(new RestaurantRewardCloseCallback(RestaurantActivity.this));

                        rewardAttempts = 0;
                        rewardLoadAttempts = 0;
                        rewardWatchButton.setAlpha(1f);
                        // If the popup was opened while no ad was loaded, the countdown starts now
                        // instead of in showRewardPopup.
                        if(rewardPopup.getVisibility() == View.VISIBLE) {

                            CircleLoadingView timerView = findViewById(R.id.rewardItemIcon);

                            rewardTimer = new RestaurantWatchAdTimer(
                                    RestaurantActivity.this,
                                    timerView
                            );
                            rewardTimer.start();
                        }

                        BillingHelper.isBillingReady();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The count is raised before the retry is posted, so the delayed call
                        // reads the new value.
                        rewardLoadAttempts++;
                        // The no-argument Handler posts to the looper of the calling thread; the
                        // retry runs 10000 ms later.
                        android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardedAd(rewardLoadAttempts);
                            }
                        }, 10000);

                        rewardWatchButton.setAlpha(0.5f);

                        BillingHelper.isBillingReady();

                        RestaurantActivity.this.resetRewardPopup();
                    }
                }
        );
    }

    /**
     * True only when "reward_items" maps itemKey to TRUE, and callers treat true as reward-locked.
     * A missing key gives false, and onUserEarnedReward() stores false once the reward is earned.
     */
    public static boolean isRewardLocked(RestaurantActivity activity, String itemKey) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String json = ComponentRegistrar.loadStoredMap(new Gson(), prefs, "reward_items");
        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        HashMap<String, Boolean> rewards = new Gson().fromJson(json, type);
        return rewards.containsKey(itemKey) && rewards.get(itemKey) == Boolean.TRUE;
    }

    /**
     * Shared by cancel, back, pause, stop, category changes and ad loads: it refills the ring to
     * 100, restores the "WATCH" label and stops any countdown, leaving rewardTimer null.
     */
    public final void resetRewardPopup() {

        CircleLoadingView timerView = findViewById(R.id.rewardItemIcon);

        timerView.setPercent(100);
        rewardWatchButton.setText("WATCH");

        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }
    }

    /**
     * Stops once the stored count exceeds 2, after three counted attempts. The inner branch taken
     * when flow.isSuccessful() is true stores 0; every other outcome adds one.
     */
    public final void maybeShowRatePopup() {
        // The count is read from preferences on each call, so the in-memory field matches storage
        // before the limit check.
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        ratePopupCount = prefs.getInt("rate_popup_count", 0);
        // Counting from 0, three failed attempts store 1, 2 and 3, and the fourth call returns
        // here.
        if (ratePopupCount > 2) return; // stop after 3 times

        // Create ReviewManager instance
        ReviewManager manager = ReviewManagerFactory.create(this);

        // Request the review info, then launch the in-app review flow
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Launch the in-app review prompt
                manager.launchReviewFlow(RestaurantActivity.this, task.getResult()).addOnCompleteListener(flow -> {
                    // The API does not indicate whether the user reviewed or not, or even that the dialog was shown.
                    if (flow.isSuccessful()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // A successful launch stores 0, so the three-attempt limit counts only
                        // failures since the last success.
                        editor.putInt("rate_popup_count", ZERO_VALUE);
                        editor.apply();
                    } else {
                        ratePopupCount++;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("rate_popup_count", ratePopupCount);
                        editor.apply();
                    }
                });
            } else {
                // A failed review-info request counts the same as a failed launch.
                ratePopupCount++;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("rate_popup_count", ratePopupCount);
                editor.apply();
            }
        });
    }

    /**
     * Opens the reward popup for a locked item and remembers it for onUserEarnedReward(). rewardAttempts grows
     * while no ad is loaded, and the item listeners stop opening the popup once it reaches 2.
     */
    public final void showRewardPopup(ItemData item, Object tag) {

        // Unlocked users never see the popup; the listeners then fall through to their equip path
        // only when rewardAttempts is 2 or more.
        if (BillingHelper.isUnlocked()) return;

        // Hiding before showing makes a second tap behave like a fresh open of the popup.
        if (rewardPopup.getVisibility() == View.VISIBLE) {
            rewardPopup.setVisibility(View.GONE);
        }
        rewardPopup.setVisibility(View.VISIBLE);

        // Two opens in a row with no loaded ad make rewardAttempts 2, and the listeners then
        // reload ads and equip the locked item directly.
        if (rewardedAd == null) {
            rewardAttempts++;
        } else {
            rewardAttempts = 0;
        }

        // The previous countdown is cancelled before a new one may start below, so at most one
        // timer runs.
        resetRewardPopup();

        // Set after the reset so onUserEarnedReward can match the tapped view and know which item
        // to unlock.
        this.pendingItem = item;
        this.pendingTag  = tag;

        // Unlock button
        Button unlockBtn = findViewById(R.id.unlock_btn_in_popup);
        // The purchase button appears only while billing is ready and the app is still locked.
        if (BillingHelper.isBillingReady() && !BillingHelper.isUnlocked()) {
            unlockBtn.setVisibility(View.VISIBLE);
            unlockBtn.setOnClickListener(v -> {
                BillingHelper.launchPurchaseFlow(this);

                Bundle params = new Bundle();
                firebaseAnalytics.logEvent("unlock_tap", params);

                // reset the reward popup timer
                resetRewardPopup();
            });
        } else {
            unlockBtn.setVisibility(View.GONE);
        }

        // Find views in your reward popup
        CircleLoadingView timerView = (CircleLoadingView)findViewById(R.id.rewardItemIcon);
        // The popup icon uses the same drawable resource, looked up by item.key, that the list
        // button shows.
        timerView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
                item.key, "drawable", getPackageName())));

        timerView.setPercent(100);

        // Without a loaded ad no countdown starts here; onAdLoaded starts it if the popup is still
        // open.
        if (rewardedAd != null) {
            rewardTimer = new RestaurantWatchAdTimer(this, timerView);
            rewardTimer.start();
        }

        // Watch button handler
        rewardWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Taps before an ad is loaded do nothing, which matches the dimmed button.
                if (rewardedAd != null) {
                    rewardedAd.show(RestaurantActivity.this, RestaurantActivity.this);
                    resetRewardPopup();
                }
            }
        });
        // The item picture itself acts as a second watch button with the same guard.
        RelativeLayout itemContainer = findViewById(R.id.rewardItemContainer);
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd != null) {
                    rewardedAd.show(RestaurantActivity.this, RestaurantActivity.this);
                    resetRewardPopup();
                }
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The placed items are saved, so a recreated screen restores them and not an older look.
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
            OutfitStore.save(getApplicationContext());
        }

        // Stopping cancels the countdown and restores the popup labels, like onPause.
        this.resetRewardPopup();
    }

    /**
     * Each press closes one overlay, in the order shareBox, menuBox, rewardPopup, ratePopup. With
     * none open the screen finishes, after an interstitial when one is due; RestaurantBackAdDismissCallback
     * then does the finish.
     */
    @Override
    public final void onBackPressed() {
        if (shareBox.getVisibility() == View.VISIBLE) {
            shareBox.setVisibility(View.GONE);
            return;
        }
        else if (menuBox.getVisibility() == View.VISIBLE) {
            menuBox.setVisibility(View.GONE);
            return;
        }
        else if (rewardPopup.getVisibility() == View.VISIBLE) {
            rewardPopup.setVisibility(View.GONE);

            resetRewardPopup();

            pendingItem = null;
            pendingTag  = null;
            return;
        }
        else if (ratePopup.getVisibility() == View.VISIBLE) {
            ratePopup.setVisibility(View.GONE);
            return;
        }
        else if ( interstitialAd != null && shouldShowInterstitial() ) {
            interstitialAd.show(RestaurantActivity.this);
            interstitialAd.setFullScreenContentCallback(new RestaurantBackAdDismissCallback(new RestaurantBackClickListener(RestaurantActivity.this)));
        }
        else {
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Banner resume and pause follow the activity lifecycle even when the banner was never
        // added to the container.
        bannerAd.resume();
    }

    /** Called when leaving the activity */
    @Override
    public final void onPause() {
        bannerAd.pause();

        // Pausing cancels the reward countdown so it does not run while the screen is hidden.
        this.resetRewardPopup();

        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public final void onDestroy() {
        // The banner is destroyed before the superclass tears the activity down.
        bannerAd.destroy();

        super.onDestroy();
    }

    /**
     * Uses the system display density, not the activity's resources; 80 dp at density 3.0 gives
     * 240 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
