package com.mellevia.fashiongirl.puzzle;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mellevia.fashiongirl.BillingHelper;
import com.mellevia.fashiongirl.ItemManager;
import com.mellevia.fashiongirl.MusicAwareActivity;
import com.mellevia.fashiongirl.R;

import ads.AdRequestParams;
import ads.BannerSize;
import ads.BannerView;
import app.game.board.BaseFragment;
import app.game.board.BoardFragment;
import app.game.board.ResultFragment;
import app.puzzle.util.InterstitialLoadCallback;
import callback.ContentCallback;
import fullscreen.FullScreenAd;
import levels.LevelReader;
import setup.ActivitySetup;
import sound.SoundPlayer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Puzzle screen host. It shows a board in the "content" fragment slot and awards points when a
 * game ends. Banner and interstitial ads appear only while BillingHelper.isUnlocked() is false.
 */
public class PuzzleActivity extends MusicAwareActivity
{
    public FullScreenAd interstitialAd;
    public LevelReader levelReader;
    public FirebaseAnalytics firebaseAnalytics;
    public SoundPlayer soundPlayer;             //to play sounds
    public FrameLayout adContainer;
    public BannerView bannerAdView;

    // Ad frequency control
    public final int adIntervalSeconds = 60; // Show ad only if at least 60 seconds have passed

    /**
     * The fragment tagged "content" gets the back press first. Default handling runs only when
     * there is no such fragment or it returns false.
     */
    @Override
    public final void onBackPressed() {
        // Let Fragment handle it in their respective View
        BaseFragment f = (BaseFragment) getFragmentManager().findFragmentByTag("content");
        // If fragment handles backPress then it must return true
        if (!(f != null && f.handleBackPressed())) super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_puzzle);

        adContainer = findViewById(R.id.ad_view_container);

        // Build the banner ad request.
        AdRequestParams.Builder
                adBuilder =
                new AdRequestParams.Builder();
        // Both ad requests below are built from fresh builders with nothing set on them.
        AdRequestParams adRequest = new AdRequestParams(adBuilder);

        // The banner is created even when unlocked, so onPause, onResume and onDestroy can call it
        // without a null check.
        bannerAdView = new BannerView(this);

        if (!BillingHelper.isUnlocked()) {
            bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Determine the screen width in dp to use for the ad width.
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Adaptive banners need the width in dp, e.g. 1080 px at density 3.0 gives 360.
            int adWidth = (int) (widthPixels / density);

            BannerSize adSize = BannerSize.adaptive(this, adWidth);

            // Set the ad size in the AdView.
            bannerAdView.setAdSize(adSize);

            // Show banner ad
            adContainer.removeAllViews();
            // The container is emptied first so it holds only this one banner.
            adContainer.addView(bannerAdView);

            bannerAdView.load(adRequest);
        } else {
            // When unlocked, the container is left empty and no banner is shown.
            adContainer.removeAllViews();
        }

        // Load interstitial ad
        if (!BillingHelper.isUnlocked()) {

            String ADMOB_AD_UNIT_ID = getString(R.string.interstitial_ad_unit_id);
            AdRequestParams.Builder interstitialBuilder = new AdRequestParams.Builder();

            // finishWithAd shows nothing while interstitialAd is null, e.g. before this load has
            // delivered an ad.
            FullScreenAd.load(this, ADMOB_AD_UNIT_ID,
                    new AdRequestParams(interstitialBuilder),
                    new InterstitialLoadCallback(this));
        }

        //firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        levelReader = new LevelReader(this);

        //to play sounds
        soundPlayer = new SoundPlayer(this);
        new ActivitySetup(this);
        //control sound volume using mobile's volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Set background
        String bgName = ItemManager.getBackground();
        if (bgName!=null) {
            // The background is looked up by drawable name at runtime. getIdentifier returns 0
            // when no drawable has that name.
            int bgId = getResources().getIdentifier(bgName, "drawable", getPackageName());
            ImageView bgImage = findViewById(R.id.bg);
            bgImage.setImageResource(bgId);
            bgImage.setTag("");
        }

        // Show the board only on first creation
        if (savedInstanceState == null) {
            // Level is set randomly when the fragment is instantiated
            int level = new Random().nextInt(4) + 1;
            // The level is 1 to 4, because nextInt(4) gives 0..3. On recreation the fragment
            // manager restores the existing fragment, so no new board or level is made.
            BoardFragment f = new BoardFragment();
            Bundle args = new Bundle();
            args.putInt("LEVEL", level);
            f.setArguments(args);
            replaceContent(f);
        }

        // Bring ad container to front so it's clickable
        adContainer.bringToFront();
    }

    @Override
    public final void onDestroy() {
        // Banner, music and sound pool are released here. soundPool is nulled and soundIds cleared
        // so no later call reaches the released pool.
        super.onDestroy();

        // Destroy ad
        bannerAdView.destroy();

        //release music and sounds
        if (soundPlayer.mediaPlayer != null) {
            soundPlayer.mediaPlayer.stop();
            soundPlayer.mediaPlayer.release();
        }
        if (soundPlayer.soundPool != null) {
            soundPlayer.soundPool.release();
            soundPlayer.soundPool = null;
            soundPlayer.soundIds.clear();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Banner pause and resume follow the activity lifecycle. Music is paused only when
        // enabled.
        bannerAdView.pause();

        // Pause only if music is on
        if (soundPlayer.musicEnabled) soundPlayer.mediaPlayer.pause();

    }

    @Override
    public final void onResume() {
        super.onResume();
        bannerAdView.resume();

        //get current fragment
        BaseFragment f = (BaseFragment) getFragmentManager().findFragmentByTag("content");
        // Music restarts only for content other than the board or result fragments, and only if
        // enabled and not already playing. With no content fragment, nothing starts.
        if (f != null && !(f instanceof BoardFragment) && !(f instanceof ResultFragment)) {
            if (soundPlayer.musicEnabled && !soundPlayer.mediaPlayer.isPlaying()) soundPlayer.mediaPlayer.start();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /** A callback for when window focus changes (eg, when a dialog is displayed) **/
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Finishes the activity. It first shows the interstitial if one is loaded, the app is not
     * unlocked, and at least adIntervalSeconds have passed since the last ad was dismissed.
     */
    public final void finishWithAd() {
        // Time to show ad?
        boolean shouldShowAd = false;
        if (interstitialAd != null) {
            if (!BillingHelper.isUnlocked()) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE);
                // The default 0 makes a never-seen ad count as long past, so the first eligible
                // finish shows one.
                long lastAdSeenDate = settings.getLong("lastAdSeenDate", 0);
                long diffInMillis = System.currentTimeMillis() - lastAdSeenDate;
                // E.g. last dismissal 45 000 ms ago gives 45 s, which is below 60, so the activity
                // finishes without an ad.
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diffInMillis);

                // Show ad only after specified interval
                if (diffInSeconds >= adIntervalSeconds) shouldShowAd = true;
            }
        }
        if (shouldShowAd) {
            // Show the ad.
            interstitialAd.show(this);
            // With an ad shown, finishing and saving the timestamp wait until the ad is dismissed,
            // not when it is shown.
            interstitialAd.setContentCallback(
                    new ContentCallback() {
                        @Override
                        public final void onDismissed() {
                            // Nulling the field makes a later finishWithAd call skip the ad.
                            interstitialAd = null;//reset

                            // Save the current time to track when this ad is seen
                            SharedPreferences.Editor myAdEdit = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE).edit();
                            myAdEdit.putLong("lastAdSeenDate", System.currentTimeMillis()).apply();

                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });
        } else {
            // A zero transition finishes without an exit animation.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /** Award points after each game **/
    public final void awardPoints(int score) {
        // Integer division, e.g. 25 gives 2. Anything below 10 earns 0 but is still saved, logged
        // and followed by finishing.
        int nPointsEarned = score / 10;

        //save points to SharedPreferences
        SharedPreferences.Editor settingsEdtr = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE).edit();
        // A missing "user_points" key counts as 0.
        int prevValue = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE).getInt("user_points", 0);
        settingsEdtr.putInt("user_points", prevValue + nPointsEarned);
        settingsEdtr.apply();

        // Earn a virtual currency (i.e., points)
        Bundle params = new Bundle();
        params.putDouble("value", nPointsEarned);
        params.putString("virtual_currency_name", "points");
        firebaseAnalytics.logEvent("earn_virtual_currency", params);

        // Awarding points always ends the screen.
        finishWithAd();
    }

    /** Shows the given fragment in the content container **/
    public final void replaceContent(BaseFragment newContent) {
        FragmentManager fragmentManager = getFragmentManager();

        // Create a transaction that replaces the content fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Define enter and exit animations for the transition
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);

        // The "content" tag is what onBackPressed and onResume look up.
        fragmentTransaction.replace(R.id.container, newContent, "content");

        fragmentTransaction.addToBackStack(null);// added to the back stack without a name
        fragmentTransaction.commit();
    }

}
