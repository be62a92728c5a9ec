package com.mellevia.fashiongirl;

import android.os.CountDownTimer;

/**
 * ShoeActivity's 4-second countdown: it updates the watch button and progress ring, then shows the
 * rewarded ad.
 */
public final class ShoeWatchAdTimer extends CountDownTimer {
    public final ShoeActivity activity;
    public final CircleLoadingView loadingView;

    public ShoeWatchAdTimer(ShoeActivity activity, CircleLoadingView loadingView) {
        super(4000L, 50L);
        this.activity = activity;
        this.loadingView = loadingView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.rewardWatchButton.setText("WATCH IN " + (millisUntilFinished / 1000L + 1));
        loadingView.setPercent((int) ((4000L - millisUntilFinished) * 100L / 4000L));
    }

    @Override
    public final void onFinish() {
        activity.watchRewardedAd();
    }
}
