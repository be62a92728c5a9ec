package com.mellevia.fashiongirl;

import android.view.View;

/**
 * Finishes at once unless an interstitial is loaded and due. In that case RestaurantBackAdDismissCallback
 * finishes after the ad is closed.
 */
final class RestaurantBackClickListener implements View.OnClickListener {
    protected final RestaurantActivity activity;
    RestaurantBackClickListener(RestaurantActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {

        if ( activity.interstitialAd != null && activity.shouldShowInterstitial() ) {
            activity.interstitialAd.show(activity);
            activity.interstitialAd.setFullScreenContentCallback(new RestaurantBackAdDismissCallback(this));
        }
        else {
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
