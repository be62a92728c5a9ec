package com.mellevia.fashiongirl;

import android.view.View;

/**
 * On-screen back button. It leaves like the last step of onBackPressed but ignores open popups. On
 * the ad path, finish() waits for MakeupBackAdCloseCallback.
 */
public final class MakeupBackClickListener implements View.OnClickListener {
    public final MakeupActivity activity;
    public MakeupBackClickListener(MakeupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
            OutfitStore.save(activity.getApplicationContext());
        }
        if (activity.interstitialAd != null && activity.isAdCooldownOver()) {
            activity.interstitialAd.show(activity);
            activity.interstitialAd.setFullScreenContentCallback(new MakeupBackAdCloseCallback(this));
        } else {
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
