/*
 * Four-second countdown shown before a rewarded ad in MakeupActivity. Every 50 ms it updates the
 * button's countdown text and the circular progress view; when it finishes, it fills the circle,
 * shows the ad and resets the reward button.
 */
package com.mellevia.fashiongirl;

import android.os.CountDownTimer;

public final class MakeupWatchAdTimer extends CountDownTimer {


    public final MakeupActivity activity;
    public final CircleLoadingView loadingView;


    @Override
    public final void onFinish() {
        this.loadingView.setPercent(100);
        activity.rewardedAd.show(activity, activity);
        this.activity.resetRewardButton();
    }


    @Override
    public final void onTick(long millisUntilFinished) {
        StringBuilder sb = new StringBuilder();
        sb.append("WATCH IN ");
        // The integer division truncates before the +1, so 3950 ms left shows "WATCH IN 4" and 950
        // ms left shows "WATCH IN 1".
        sb.append((int) Math.ceil(millisUntilFinished / 1000L) + 1);
        this.activity.rewardWatchButton.setText(sb.toString());
        // This is the elapsed share of 4000 ms as a percent; for example, 2000 ms left gives 50.
        this.loadingView.setPercent((int) (((double) (4000 - millisUntilFinished) / 4000) * 100));
    }

    public MakeupWatchAdTimer(MakeupActivity activity, CircleLoadingView loadingView) {
        // The timer runs for 4000 ms in total and calls onTick every 50 ms.
        super(4000L, 50L);
        this.activity = activity;
        this.loadingView = loadingView;
    }
}
