/*
 * Handles the full-screen events of an ad shown from GameActivity. When the ad is shown, and again
 * when it is dismissed, it passes a new editor of the "myPref" preferences and the key
 * "lastAdSeenDate" to zl1.f, and it resets the reward button. Dismissal also calls
 * loadRewardAd(0), hides the popup and clears the pending reward fields before that reset.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

public final class GameAdDismissCallback extends FullScreenContentCallback {
    public final GameActivity activity;
    public GameAdDismissCallback(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdShowedFullScreenContent() {
      zl1.f(this.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
      this.activity.resetRewardButton();
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      // Reloads the rewarded ad and hides the popup. It also clears the pending reward, so nothing
      // is left waiting on this ad.
      this.activity.loadRewardAd(0);
      this.activity.rewardPopup.setVisibility(View.GONE);
      this.activity.pendingRewardItem = null;
      this.activity.pendingRewardTag = null;
      this.activity.resetRewardButton();
      zl1.f(this.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
   }
}
