/*
 * On tap, shows the rewarded ad with the activity as both host and reward listener, then resets
 * the reward UI; with no ad loaded the tap does nothing.
 */
package com.mellevia.fashiongirl;

import android.view.View;

public final class NailRewardClickListener implements View.OnClickListener {
   public final NailActivity activity;
   public NailRewardClickListener(NailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if (this.activity.rewardedAd != null) {
         this.activity.rewardedAd.show(this.activity, this.activity);
         this.activity.resetRewardUi();
      }

   }
}
