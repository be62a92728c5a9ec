/*
 * Application class that initializes billing and mobile ads at startup and shows an app-open ad
 * when the whole process returns to the foreground. onCreate registers the instance both for
 * activity lifecycle callbacks and as an observer of ProcessLifecycleOwner. The activity callbacks
 * record the latest started activity in currentActivity. The process onStart asks the nested
 * AppOpenAdManager to show an ad over that activity unless it is the splash screen.
 * AppOpenAdManager holds at most one loaded OpenAd, reloads after each dismissal or failed show,
 * and gates showing on a 4-hour ad age and a 60-second gap since the last dismissal, which is
 * stored in the myPref SharedPreferences. While BillingHelper reports the app as unlocked, it
 * neither loads nor shows.
 */
package com.mellevia.fashiongirl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import adbase.AdFailure;
import adbase.LoadFailure;
import adbase.RequestConfig;
import base.BaseApplication;
import com.google.android.gms.ads.MobileAds;
import fullscreen.ContentCallback;
import openad.OpenAd;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class App extends BaseApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Set from getApplicationContext in onCreate; it is null before that.
     */
    public static Context appContext;
    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;
    /**
     * Minimum seconds between a dismissed ad and the next one, compared in isAdAvailable.
     */
    public final int adIntervalSeconds = 60;

    public enum TrackerName { APP_TRACKER }
    /**
     * Returns a new Tracker on every call, so callers never share an instance.
     */
    public com.google.android.gms.analytics.Tracker getTracker(TrackerName trackerName) { return new com.google.android.gms.analytics.Tracker(); }
    /** Jewelry calls it on resume; nothing in this version reads the resumed state. */
    public static void activityResumed() { }

    public interface AdDismissCallback {
        void onAdClosed();
    }

    public final class AppOpenAdManager {
        /**
         * Resolved when the manager is built, which needs the App's resources; onCreate builds the
         * manager as its last step.
         */
        public final String adUnitId = App.this.getString(R.string.app_open_unit_id);
        public OpenAd appOpenAd = null;
        public boolean isLoading = false;
        public boolean isShowingAd = false;
        /**
         * Set when a load succeeds; isAdAvailable measures the ad's age from it.
         */
        public long loadTimeMillis = 0;

        /**
         * There are three outcomes. If an ad is already showing, it logs and returns without
         * calling adDismissCallback. If no usable ad exists, it calls the callback at once and
         * starts a load. Otherwise it shows the ad, and the callback runs when the ad is dismissed
         * or fails to show.
         */
        public final void showAdIfAvailable(final Activity activity, AdDismissCallback adDismissCallback) {
            if (this.isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
            } else if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                adDismissCallback.onAdClosed();
                loadAd(activity);
            } else {
                Log.d("AppOpenAdManager", "Will show ad.");
                this.appOpenAd.setContentCallback(new ContentCallback() {
                    @Override
                    public final void onShown() {
                        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }

                    @Override
                    public final void onDismissed() {
                        // The dismissed ad is dropped so it is never shown twice, and the
                        // timestamp written next starts the adIntervalSeconds gap.
                        AppOpenAdManager.this.appOpenAd = null;
                        AppOpenAdManager.this.isShowingAd = false;
                        SharedPreferences.Editor editor = App.this.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                        editor.putLong("lastAdSeenDate", System.currentTimeMillis());
                        editor.apply();
                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                        adDismissCallback.onAdClosed();
                        AppOpenAdManager.this.loadAd(activity);
                    }

                    @Override
                    public final void onFailedToShow(AdFailure adError) {
                        AppOpenAdManager.this.appOpenAd = null;
                        AppOpenAdManager.this.isShowingAd = false;
                        Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.message);
                        // This path writes no lastAdSeenDate, so a failed show does not start the
                        // 60-second gap.
                        adDismissCallback.onAdClosed();
                        AppOpenAdManager.this.loadAd(activity);
                    }
                });
                // The flag is raised before show, so a call that arrives while the ad is up takes
                // the first branch, and onActivityStarted stops replacing currentActivity.
                this.isShowingAd = true;
                this.appOpenAd.show(activity);
            }
        }

        public final void loadAd(Context context) {
            // Loads only when the app is not unlocked, no load is in flight and isAdAvailable is
            // false; isLoading turns repeated calls made before a callback into no-ops.
            if (!BillingHelper.isUnlocked() && !this.isLoading && !isAdAvailable()) {
                this.isLoading = true;
                RequestConfig.Builder builder = new RequestConfig.Builder();
                // The RequestConfig comes from a fresh builder with nothing set on it.
                OpenAd.load(context, this.adUnitId, new RequestConfig(builder), new OpenAd.LoadCallback() {
                    @Override
                    public final void onLoaded(Object loadedAd) {
                        AppOpenAdManager.this.appOpenAd = (OpenAd) loadedAd;
                        AppOpenAdManager.this.isLoading = false;
                        AppOpenAdManager.this.loadTimeMillis = new Date().getTime();
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                    @Override
                    public final void onLoadFailed(LoadFailure loadAdError) {
                        // A failed load only clears isLoading and schedules no retry; the next
                        // showAdIfAvailable that finds no usable ad starts one.
                        AppOpenAdManager.this.isLoading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.message);
                    }
                });
            }
        }

        public final boolean isAdAvailable() {
            // a loaded ad is usable for 4 hours, and only once the interval since the last shown ad has passed
            if (this.appOpenAd != null && new Date().getTime() - this.loadTimeMillis < 14400000L) {
                // When the app is unlocked, the method falls through to false, so even a loaded ad
                // is not shown.
                if (!BillingHelper.isUnlocked()) {
                    SharedPreferences sharedPreferences = App.this.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                    // A missing key defaults to 0, so before any dismissal the elapsed time is
                    // huge and the check passes. Example: an ad dismissed at T and checked at T+45
                    // s gives 45 < 60, so false; at T+60 s the check is true.
                    Date date = new Date(sharedPreferences.getLong("lastAdSeenDate", 0L));
                    long elapsed = System.currentTimeMillis() - date.getTime();
                    return TimeUnit.MILLISECONDS.toSeconds(elapsed) >= App.this.adIntervalSeconds;
                }
            }
            return false;
        }

        public static void showAdOnForeground(AppOpenAdManager appOpenAdManager, Activity activity) {
            // Foreground shows need no follow-up, so the callback is empty.
            appOpenAdManager.showAdIfAvailable(activity, new AdDismissCallback() {
                @Override
                public final void onAdClosed() {
                }
            });
        }

        public static boolean isAdShowing(AppOpenAdManager appOpenAdManager) {
            return appOpenAdManager.isShowingAd;
        }
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        // Fires when the process as a whole comes to the foreground, not for each activity; the ad
        // targets whatever onActivityStarted stored last, and the splash activity is excluded.
        if (!(this.currentActivity instanceof SplashActivity)) {
            AppOpenAdManager.showAdOnForeground(this.appOpenAdManager, this.currentActivity);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // appContext is assigned first so BillingHelper.initBilling receives it.
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        BillingHelper.initBilling(appContext);
        MobileAds.initialize(this, new EmptyInitializationListener());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // While an ad is showing, newly started activities are not recorded, so currentActivity
        // keeps the activity stored before the ad.
        if (!AppOpenAdManager.isAdShowing(this.appOpenAdManager)) {
            this.currentActivity = activity;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }
}
