/*
 * Handles ad full-screen events for NailActivity. When the ad is shown, it passes a new "myPref"
 * editor and the key "lastAdSeenDate" to zl1.f and resets the reward UI. On dismissal it also
 * reloads the rewarded ad, hides the popup and clears the pending item and its tag, then does the
 * same reset and zl1.f call.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.internal.ads.zl1;

public final class NailAdDismissCallback extends FullScreenContentCallback {
    public final NailActivity activity;
    public NailAdDismissCallback(NailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdShowedFullScreenContent() {
      zl1.f(this.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
      activity.resetRewardUi();
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      this.activity.loadRewardedAd(0);
      this.activity.rewardPopup.setVisibility(View.GONE);
      activity.pendingItem = null;
      activity.pendingItemTag = null;
      activity.resetRewardUi();
      zl1.f(this.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
   }
}
