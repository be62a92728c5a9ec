package com.mellevia.fashiongirl;

import com.google.android.gms.ads.LoadAdError;

public final class GameAdLoaderCallback extends x3.b_2 {
   public final GameActivity activity;
   public GameAdLoaderCallback(GameActivity activity) {
      this.activity = activity;
   }

   /**
    * A failed load leaves the field null. No retry starts here.
    */
   @Override
   public final void p(LoadAdError loadAdError) {
      this.activity.interstitialAd = null;
   }

   @Override
   public final void s(Object loadedAd) {
      x3.a_2 ad = (x3.a_2) loadedAd;
      this.activity.interstitialAd = ad;
      // The attached callback clears this ad after dismissal and loads the next one.
      ad.c(new GameInterstitialCallback(this));
   }
}
