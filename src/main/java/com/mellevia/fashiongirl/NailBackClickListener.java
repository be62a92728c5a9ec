/*
 * Handles the on-screen back button with the save and ad steps of NailActivity.onBackPressed,
 * skipping its popup checks. It saves the outfit when any list is non-empty, then either shows the
 * interstitial with a NailBackAdDismissCallback, or finishes at once with no transition.
 */
package com.mellevia.fashiongirl;

import android.view.View;


public final class NailBackClickListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        if (!(ItemManager.outfit.dressupItems.size() == 0
                && ItemManager.outfit.makeupItems.size() == 0
                && ItemManager.outfit.nailItems.size() == 0)) {

            OutfitStore.save(activity.getApplicationContext());
        }

        if (activity.interstitialAd != null && activity.shouldShowInterstitial()) {

            activity.interstitialAd.show(activity);

            activity.interstitialAd.setFullScreenContentCallback(
                    new NailBackAdDismissCallback(
                            this
                    )
            );
        } else {
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    public final NailActivity activity;

    public NailBackClickListener(NailActivity activity) {
        this.activity = activity;
    }

}
