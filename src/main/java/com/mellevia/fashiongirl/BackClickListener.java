package com.mellevia.fashiongirl;

import android.view.View;

import v3.InterstitialHelper;

/**
 * On-screen back button. It follows the onBackPressed flow but skips the popup checks, so it
 * leaves even while a popup is open.
 */
public final class BackClickListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        if (!(ItemManager.wardrobe.queue.size() == 0
                && ItemManager.wardrobe.pending.size() == 0
                && ItemManager.wardrobe.ready.size() == 0)) {

            InterstitialHelper.showPending(activity.getApplicationContext());
        }

        if (activity.interstitialAd != null && activity.shouldShowInterstitial()) {

            activity.interstitialAd.e(activity);

            activity.interstitialAd.c(
                    new BackAdDismissCallback(
                            this
                    )
            );
        } else {
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    public final NailActivity activity;

    public BackClickListener(NailActivity activity) {
        this.activity = activity;
    }

}
