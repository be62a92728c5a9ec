/*
 * On tap, starts the purchase flow through BillingHelper, logs an "unlock_tap" event with no
 * parameters, and resets the reward UI, in that order.
 */
package com.mellevia.fashiongirl;

import android.os.Bundle;
import android.view.View;

public final class NailUnlockClickListener implements View.OnClickListener {
    public final NailActivity activity;
    public NailUnlockClickListener(NailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BillingHelper.launchPurchaseFlow(this.activity);
      this.activity.firebaseAnalytics.logEvent("unlock_tap", new Bundle());
      this.activity.resetRewardUi();
   }
}
