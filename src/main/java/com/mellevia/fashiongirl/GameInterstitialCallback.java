/*
 * Handles the full-screen events of an interstitial loaded through GameAdLoaderCallback. Clicks,
 * impressions and shows do nothing. A dismissal clears the stored ad, passes a new "myPref" editor
 * and the key "lastAdSeenDate" to zl1.f, and loads the next interstitial; a failed show only
 * clears the stored ad. Each load gets a fresh GameAdLoaderCallback, which attaches a fresh
 * instance of this class, so every dismissal starts the next load.
 */
package com.mellevia.fashiongirl;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.zl1;

public final class GameInterstitialCallback extends FullScreenContentCallback {
   public final GameAdLoaderCallback owner;
   public GameInterstitialCallback(GameAdLoaderCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onAdClicked() {
   }

   @Override
   public final void onAdImpression() {
   }

   @Override
   public final void onAdShowedFullScreenContent() {
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      // Cleared before the reload so the spent ad is not shown again.
      this.owner.activity.interstitialAd = null;
      zl1.f(this.owner.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
      // Load the next interstitial once this one is dismissed
      GameActivity activity = this.owner.activity;
      String adUnitId = activity.getString(R.string.interstitial_ad_unit_id);
      AdRequest.Builder requestBuilder = new AdRequest.Builder();
      // Default request with no extras or targeting.
      AdRequest adRequest = requestBuilder.build();
      InterstitialAd.load(
                      activity,
                      adUnitId,
                      adRequest,
                      new GameAdLoaderCallback(activity)
      );

   }

   @Override
   public final void onAdFailedToShowFullScreenContent(AdError adError) {
      // No new load starts on this path.
      this.owner.activity.interstitialAd = null;
   }
}
