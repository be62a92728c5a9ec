/*
 * Receives the result of an interstitial load for GameActivity and stores it in the activity's
 * interstitialAd field, or null on failure.
 */
package com.mellevia.fashiongirl;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class GameAdLoaderCallback extends InterstitialAdLoadCallback {
   public final GameActivity activity;
   public GameAdLoaderCallback(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError loadAdError) {
      this.activity.interstitialAd = null;
   }

   @Override
   public final void onAdLoaded(Object loadedAd) {
      InterstitialAd ad = (InterstitialAd) loadedAd;
      this.activity.interstitialAd = ad;
      // Attaching the callback here means every stored ad already loads its successor when
      // dismissed, through GameInterstitialCallback.
      ad.setFullScreenContentCallback(new GameInterstitialCallback(this));
   }
}
