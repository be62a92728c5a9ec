package com.mellevia.fashiongirl;

import com.google.android.gms.internal.ads.zl1;

/**
 * Handlers that reset GameActivity's reward button. Both pass a "myPref" editor and the
 * "lastAdSeenDate" key to zl1.f.
 */
public final class GameAdDismissCallback extends a1.a_2 {
    public final GameActivity activity;
    public GameAdDismissCallback(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void t() {
      zl1.f(this.activity.getApplicationContext().getSharedPreferences("myPref", 0).edit(), "lastAdSeenDate");
      GameActivity activity = this.activity;
      activity.resetRewardButton();
   }

   @Override
   public final void o() {
      // Reloads the rewarded ad and hides the popup (8 is View.GONE). It also clears the pending
      // reward, so nothing is left waiting on this ad.
      this.activity.loadRewardAd(0);
      this.activity.rewardPopup.setVisibility(8);
      GameActivity activity = this.activity;
      activity.pendingRewardItem = null;
      activity.pendingRewardTag = null;
      activity.resetRewardButton();
      zl1.f(this.activity.getApplicationContext().getSharedPreferences("myPref", 0).edit(), "lastAdSeenDate");
   }
}
