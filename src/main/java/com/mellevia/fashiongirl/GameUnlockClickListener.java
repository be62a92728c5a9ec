/*
 * On tap, starts the purchase flow through BillingHelper, logs an "unlock_tap" event with no
 * parameters, and resets the reward button, in that order.
 */
package com.mellevia.fashiongirl;

import android.os.Bundle;
import android.view.View;

public final class GameUnlockClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameUnlockClickListener(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BillingHelper.launchPurchaseFlow(this.activity);
      this.activity.analytics.logEvent("unlock_tap", new Bundle());
      this.activity.resetRewardButton();
   }
}
