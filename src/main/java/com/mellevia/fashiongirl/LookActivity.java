/*
 * Shows one saved look image and lets the user save it to the gallery, share it or delete it. The
 * image's file name comes from look_image_name in the myPref preferences, and the file is read
 * from the app-private looksImages directory. On creation, the activity reads AD_CAN_SHOW_SECS as
 * the ad interval and sets up a banner and an interstitial unless BillingHelper reports the app
 * unlocked. It then sizes the image to a 480:800 frame and, unless the withEffect extra is false,
 * plays a flash, a tilt and a toast. Back, by button or key, shows the interstitial when
 * shouldShowInterstitial allows it and finishes after the ad is dismissed. Below Android Q, save
 * and share first pass through a storage permission request.
 */
package com.mellevia.fashiongirl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LookActivity extends MusicAwareActivity {
    /**
     * Checked for null before each show, and set to null once a shown ad is dismissed.
     */
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public FrameLayout adContainer;
    public final int permissionRequestCode = 200;
    public final int sharePermissionRequestCode = 201;
    /**
     * Turns the entry flash, tilt and toast on or off; the withEffect extra replaces it when
     * extras are present.
     */
    public boolean playEffect = true;
    /**
     * The minimum number of seconds between interstitials. It is replaced only when
     * AD_CAN_SHOW_SECS parses to a positive number, so 0 or a negative value keeps 60.
     */
    public int adIntervalSeconds = 60;

    /**
     * Uses the system display density, for example 10 dp at density 2.75 gives round(27.5) = 28
     * px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode || requestCode == sharePermissionRequestCode) {
            // Only the first result is read, because each request asks for a single permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Save and Share each request with their own code, so a grant runs that button's
                // action.
                if (requestCode == sharePermissionRequestCode) shareImage(); else saveImage();
            } else if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // An empty result array, as from a cancelled request, also lands here. A true
                // rationale means a plain earlier denial, so OK asks again with the same request
                // code. A false one means the system will no longer prompt, so OK goes to Settings
                // through LookSettingsClickListener.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image.")
                            .setTitle("Permission Required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            LookActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("The storage permission is required to save the image. Please enable the permission through the Settings screen.")
                            .setTitle("Permission Required");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new LookSettingsClickListener(this));
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            }
        }
    }

    /**
     * A BitmapDrawable that holds a bitmap is returned as that same bitmap. Anything else is drawn
     * onto a new ARGB_8888 bitmap of its intrinsic size, or onto a 1x1 one when either size is not
     * positive, as with a ColorDrawable's -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                ? Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed and nothing else happens.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // bannerAd is created in onCreate even when the app is unlocked, so the lifecycle calls
        // here and in onPause and onResume always have an AdView.
        this.bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.bannerAd.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.bannerAd.resume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look);
        FirebaseAnalytics.getInstance(this);
        // A value of 0 or below leaves the 60-second default.
        int adCanShowSeconds = Integer.parseInt(l8.f_2.b().c("AD_CAN_SHOW_SECS"));
        if (adCanShowSeconds > 0) {
            this.adIntervalSeconds = adCanShowSeconds;
        }

        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels / 10;
        AdRequest adRequest = new AdRequest.Builder().build();
        this.bannerAd = new AdView(this);
        // When unlocked, the AdView stays detached and unloaded and the container is emptied.
        if (!BillingHelper.isUnlocked()) {
            this.bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The adaptive banner width is given in dp, for example 1080 px at density 2.625 gives
            // 411 dp.
            this.bannerAd.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) ((outMetrics.widthPixels / outMetrics.density))));
            this.adContainer.removeAllViews();
            this.adContainer.addView(this.bannerAd);
            this.bannerAd.loadAd(adRequest);
        } else {
            this.adContainer.removeAllViews();
        }
        if (!BillingHelper.isUnlocked()) {
            InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new LookAdLoadCallback(this));
        }
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String imageName = sharedPref.getString("look_image_name", "");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.playEffect = extras.getBoolean("withEffect", true);
        }
        final LookActivity activity = this;
        findViewById(R.id.backButton).setOnClickListener(new LookBackClickListener(this));
        // Fit the 480x800 look image into the height left below the ad and the buttons
        int standardWidthPx = (int) (displayMetrics.widthPixels * 0.7);
        // Example on a 1080x1920 px screen at density 3: width 756, and available height 1920 −
        // 750 − (int)(252 × 1.26) = 853. Since 756 × 800 / 480 = 1260 exceeds 853, the width
        // becomes 853 × 480 / 800 = 511 and the height 511 × 800 / 480 = 851.
        int availableHeightPx = (displayMetrics.heightPixels - dpToPx(250)) - ((int) ((standardWidthPx / 3) * 1.26d));
        if (standardWidthPx * 800 / 480 > availableHeightPx) {
            standardWidthPx = (availableHeightPx * 480) / 800;
        }
        int standardHeightPx = standardWidthPx * 800 / 480;
        // With no stored name, nothing is loaded and the ImageView keeps whatever the layout gives
        // it.
        if (!imageName.equals("")) {
            try {
                File imagePath = new File(new ContextWrapper(getApplicationContext()).getDir("looksImages", Context.MODE_PRIVATE), imageName);
                Bitmap bitmap;
                // try-with-resources closes the stream even if decoding throws.
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                ImageView img = (ImageView) findViewById(R.id.look_image);
                img.setImageBitmap(bitmap);
                img.setAdjustViewBounds(true);
                img.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
                // Crop-to-padding with CENTER_CROP keeps the picture inside the 15 dp frame.
                img.setCropToPadding(true);
                img.setBackgroundColor(Color.WHITE);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(new LinearLayout.LayoutParams(standardWidthPx, standardHeightPx));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // From Q on, no storage permission is requested before saving. Below Q, the
                // request uses permissionRequestCode so a grant leads back to saveImage.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    activity.saveImage();
                } else if (activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.permissionRequestCode);
                } else {
                    activity.saveImage();
                }
            }
        });
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The same checks as Save, but with sharePermissionRequestCode so a grant leads
                // back to shareImage.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    activity.shareImage();
                } else if (activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.sharePermissionRequestCode);
                } else {
                    activity.shareImage();
                }
            }
        });
        findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // storedLooks holds a Gson-serialized list of file names, and a missing key is
                // parsed as an empty list. Removing a name that is not in the list leaves the list
                // unchanged. The list and look_image_name are updated before the file is deleted
                // and the screen closes.
                String emptyLooksJson = new Gson().toJson(new ArrayList<String>());
                String json = sharedPref.getString("storedLooks", emptyLooksJson);
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> storedLooks = new Gson().fromJson(json, type);
                storedLooks.remove(imageName);
                String updatedJson = new Gson().toJson(storedLooks);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("storedLooks", updatedJson);
                editor.remove("look_image_name");
                editor.apply();
                File lookFile = new File(new ContextWrapper(activity.getApplicationContext()).getDir("looksImages", Context.MODE_PRIVATE), imageName);
                lookFile.delete();
                // Zero animation resources turn off the closing transition, and the same is done
                // wherever this activity finishes or starts the chooser.
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
        // Raises the ad container and banner above sibling views in the drawing order.
        this.adContainer.bringToFront();
        this.bannerAd.bringToFront();
        if (this.playEffect) {
            final FrameLayout flashPanel = (FrameLayout) findViewById(R.id.pnlFlash);
            flashPanel.setVisibility(View.VISIBLE);
            // The flash panel fades from opaque to clear over one second and is then set to GONE
            // so it no longer covers the screen.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flashPanel.setVisibility(View.GONE);
                }
            });
            flashPanel.startAnimation(anim);

            // Relative to itself, the image container tilts -8 degrees about its centre
            // over 500 ms. Fill-after keeps the tilt.
            RotateAnimation rotate = new RotateAnimation(0.0f, -8.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500L);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setFillAfter(true);
            ((LinearLayout) findViewById(R.id.image_container)).startAnimation(rotate);
            // The toast is built on App.appContext and centered vertically.
            Toast toast = Toast.makeText(App.appContext, getString(R.string.look_saved), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    @Override
    public final void onBackPressed() {
        // The dismissal callback is attached right after show(). Only after the ad closes is
        // lastAdSeenDate stored as the current time in milliseconds and the activity finished;
        // without an ad, the activity finishes at once.
        if (this.interstitialAd != null && shouldShowInterstitial()) {
            this.interstitialAd.show(this);
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public final void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    sharedPref.edit().putLong("lastAdSeenDate", System.currentTimeMillis()).apply();
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
        } else {
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Example: with the 60-second default and an ad seen 45 s ago, 45 < 60 gives false. With no
     * stored date, the default 0 makes the difference the whole epoch time, so the first ad is
     * allowed.
     */
    public final boolean shouldShowInterstitial() {
        if (BillingHelper.isUnlocked()) {
            return false;
        }
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Date lastAdSeenDate = new Date(sharedPref.getLong("lastAdSeenDate", 0));
        long difference = System.currentTimeMillis() - lastAdSeenDate.getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
        return seconds >= adIntervalSeconds;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Takes the bitmap from the ImageView's drawable, not the padded view, and saves it as
     * FG-<0..9999>.png. The confirmation toast appears only when ImageSaver returns a non-null
     * string.
     */
    public final void saveImage() {
        ImageView img = (ImageView) findViewById(R.id.look_image);
        Bitmap bitmap = drawableToBitmap(img.getDrawable());
        ContentResolver contentResolver = App.appContext.getContentResolver();
        Random rand = new Random();
        int fileNumber = rand.nextInt(10000);
        String savedImage = ImageSaver.saveImageToGallery(contentResolver, bitmap, "FG-" + fileNumber + ".png");
        if (savedImage != null) {
            Toast toast = Toast.makeText(App.appContext, getString(R.string.image_saved), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Saves the image as girl.png and, if ImageSaver returns a string, shares it parsed as a Uri
     * through a chooser for an image/png ACTION_SEND intent with "My new Look" as text and title.
     */
    public final void shareImage() {
        ImageView img = (ImageView) findViewById(R.id.look_image);
        Bitmap bitmap = drawableToBitmap(img.getDrawable());
        ContentResolver contentResolver = App.appContext.getContentResolver();
        String savedImage = ImageSaver.saveImageToGallery(contentResolver, bitmap, "girl.png");
        if (savedImage != null) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Fashion Girl/";
            File dir = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedImage));
            intent.putExtra(Intent.EXTRA_TEXT, "My new Look");
            intent.putExtra(Intent.EXTRA_TITLE, "My new Look");
            startActivity(Intent.createChooser(intent, "Share image using"));
            overridePendingTransition(0, 0);
        }
    }
}
