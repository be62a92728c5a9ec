/*
 * Screen that shows the user's saved looks. onCreate sets up the back button and a banner ad,
 * shown only when BillingHelper.isUnlocked() is false. The banner's pause, resume and destroy
 * calls follow the activity lifecycle. Each onResume rebuilds the grid from the "storedLooks" JSON
 * list in the "myPref" preferences. It shows the last stored entries first, at most 25, in rows of
 * two. Entries whose image file cannot be read are dropped, and the list is written back.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class MyLooksActivity extends MusicAwareActivity {

    @Override
    public void onBackPressed() {
        // The activity finishes itself without calling super, and the transition animation is set
        // to none.
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_looks);

        FirebaseAnalytics.getInstance(this);

        // Integer.parseInt throws NumberFormatException if the "AD_CAN_SHOW_SECS" value is not a
        // whole number, which would abort onCreate.
        int showFullAdAfter = Integer.parseInt(l8.f_2.b()
                .c("AD_CAN_SHOW_SECS"));
        adContainer = findViewById(R.id.ad_view_container);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int adHeight = metrics.heightPixels / 10;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();

        // The AdView is created even when unlocked, so onPause, onResume and onDestroy can call it
        // without a null check.
        bannerAd = new AdView(this);

        if (!BillingHelper.isUnlocked()) {
            bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The adaptive banner API wants the width in dp; for example, 1080 pixels at density 3
            // gives 360.
            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            bannerAd.setAdSize(adSize);
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);
            bannerAd.loadAd(adRequest);
        } else {
            // Unlocked users get an empty container, and the unloaded AdView is never attached.
            adContainer.removeAllViews();
        }
        AnimationButton returnBtn = findViewById(R.id.backButton);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
                finish();
            }
        });
        // Lifting the container and banner keeps the ad drawn above sibling views in the layout.
        adContainer.bringToFront();
        bannerAd.bringToFront();
    }


    @Override
    public void onDestroy() {
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerAd.resume();
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE);
        // With no stored value, the default is Gson's JSON for an empty list, "[]", so the parse
        // below always yields a list.
        String looksJson = pref.getString("storedLooks", new Gson().toJson(new ArrayList<String>()));
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> looksList = new Gson().fromJson(looksJson, type);

        // Any non-empty list hides the "no looks" label and rebuilds the container from scratch.
        // This runs on every resume, so views from the last visit are not duplicated.
        if (looksList.size() > 0) {
            findViewById(R.id.no_looks_label).setVisibility(View.GONE);
            findViewById(R.id.images_container).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.images_container)).removeAllViews();

            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Two thumbnails share the screen width minus 70dp of margins.
            int linearLayoutWidth = metrics.widthPixels - dpToPx(70);

            LinearLayout linearLayout = null;
            // Counts only the looks whose image could be opened, so rows stay paired.
            int shownLooks = 0;

            int nLooks = looksList.size();
            // The reversed copy fixes display order and indexing. Removals go to looksList, so the
            // loop's indexes into the copy stay valid.
            ArrayList<String> looksCopy = (ArrayList<String>) looksList.clone();

            Collections.reverse(looksCopy);

            // Only the first 25 entries of the reversed list are shown or checked; entries beyond
            // that stay in the stored list untouched.
            for (int i = 0; i < Math.min(nLooks, 25); i++) {

                ImageView imageView = new ImageView(this);
                String imageName = looksCopy.get(i);

                try {
                    File directory = cw.getDir("looksImages", Context.MODE_PRIVATE);
                    File imageFile = new File(directory, imageName);
                    Bitmap bitmap;
                    try (FileInputStream in = new FileInputStream(imageFile)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    imageView.setImageBitmap(bitmap);
                    imageView.setPadding(dpToPx(5), dpToPx(5),
                            dpToPx(5), dpToPx(5));
                    imageView.setCropToPadding(true);
                    imageView.setBackgroundColor(Color.WHITE);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setFocusable(true);
                    imageView.setClickable(true);

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(linearLayoutWidth / 2, linearLayoutWidth / 2 * 800 / 480);

                    // A new row starts at each even count of shown looks. Only the first image of
                    // a row gets the 20dp right margin, which sets the gap between the pair.
                    if (shownLooks % 2 == 0) {
                        linearLayout = new LinearLayout(this);

                        LinearLayout.LayoutParams linearParams =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        linearParams.bottomMargin = dpToPx(20);
                        ((LinearLayout) findViewById(R.id.images_container)).addView(linearLayout);
                        layoutParams.rightMargin = dpToPx(20);
                        linearLayout.setLayoutParams(linearParams);

                    }
                    imageView.setLayoutParams(layoutParams);
                    // linearLayout is never null here, because the first successful look has
                    // shownLooks 0 and so always creates a row.
                    linearLayout.addView(imageView);
                    shownLooks++;
                    // Each listener gets this look's file name, so a tap opens that specific look.
                    imageView.setOnClickListener(new LookClickListener(this, pref, imageName));
                    imageView.bringToFront();
                } catch (IOException e) {
                    // A look whose file cannot be opened is removed by value, which drops its
                    // first matching entry, and is left out of the grid.
                    looksList.remove(imageName);
                    e.printStackTrace();
                }
            }
            // Saving the list after the loop makes removals of unreadable entries permanent.
            SharedPreferences.Editor editor = pref.edit();
            looksJson = new Gson().toJson(looksList);
            editor.putString("storedLooks", looksJson);
            editor.apply();
        } else {
            // An empty list shows only the "no looks" label.
            findViewById(R.id.no_looks_label).setVisibility(View.VISIBLE);
            findViewById(R.id.images_container).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    // 0 means no transition animation
    public static final int NO_TRANSITION = 0;

    public static int dpToPx(int dp) {
        // Uses the system display density, rounded; for example, 5dp at density 2.75 gives 13.75,
        // which rounds to 14 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Set in onCreate; it holds the banner, or nothing when unlocked.
     */
    public FrameLayout adContainer;

    /**
     * Always created in onCreate, and then paused, resumed and destroyed with the activity.
     */
    public AdView bannerAd;

}
