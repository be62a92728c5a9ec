/*
 * Counts down 4 seconds in 50 ms ticks before showing NailActivity's rewarded ad, updating the
 * watch button's label and a circular progress view on each tick.
 */
package com.mellevia.fashiongirl;

import android.os.CountDownTimer;
import android.widget.TextView;

public final class NailWatchAdTimer extends CountDownTimer {
   public final NailActivity activity;
   public final CircleLoadingView progressView;
   public NailWatchAdTimer(NailActivity activity, CircleLoadingView progressView) {
      super(4000L, 50L);
      this.activity = activity;
      this.progressView = progressView;
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      TextView watchButton = this.activity.rewardWatchButton;
      StringBuilder text = new StringBuilder("WATCH IN ");
      // Integer division floors before ceil runs: at 3950 ms left, 3950/1000 is 3, giving "WATCH
      // IN 4"; at 950 ms the label shows 1.
      text.append((int)Math.ceil(millisUntilFinished / 1000L) + 1);
      watchButton.setText(text.toString());
      // At 3950 ms left: 50/4000*100 is 1.25, which the cast turns into 1 percent.
      int percent = (int)((double)(4000L - millisUntilFinished) / 4000.0 * 100.0);
      this.progressView.setPercent(percent);
   }

   @Override
   public final void onFinish() {
      this.progressView.setPercent(100);
      this.activity.rewardedAd.show(this.activity, this.activity);
      this.activity.resetRewardUi();
   }
}
