/*
 * A tap on the popup's unlock button starts BillingHelper's purchase flow for the owning
 * GameActivity. It then logs an unlock_tap event.
 */
package com.mellevia.fashiongirl;

import android.view.View;

public final class GameUnlockPopupClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public GameUnlockPopupClickListener(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BillingHelper.launchPurchaseFlow(this.activity);
      // Unlike GameUnlockClickListener, this does not reset the reward button.
      AppUtils.logEvent(this.activity.analytics, "unlock_tap");
   }
}
