/*
 * Handles full-screen events of a shown interstitial for the activity reached through its load
 * callback. Dismissal clears the activity's ad and passes a preferences editor with the key
 * "lastAdSeenDate" to a helper. It then starts a new load whose callback attaches a fresh instance
 * of this class, so the cycle repeats. A failed show only clears the ad.
 */
package app.puzzle.util;

import android.content.Context;

import com.google.android.gms.internal.ads.zl1;
import com.mellevia.fashiongirl.R;

import ads.AdFailure;
import ads.RequestConfig;
import fullscreen.FullScreenCallback;
import interstitial.FullScreenAd;

public final class InterstitialReloadCallback extends FullScreenCallback {
    @Override
    public final void onAdShowedFullScreenContent() {
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdClicked() {
    }

    public InterstitialReloadCallback(InterstitialLoadCallback host) {
        this.host = host;
    }

    public final InterstitialLoadCallback host;

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.host.activity.interstitialAd = null;
        zl1.f(this.host.activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");
        // Each load gets its own load callback tied to the same activity.
        FullScreenAd.load(this.host.activity, this.host.activity.getString(R.string.interstitial_ad_unit_id), new RequestConfig(new RequestConfig.Builder()), new InterstitialLoadCallback(this.host.activity));
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdFailure adError) {
        // No new load is started here, so the activity holds no ad until a later load succeeds.
        this.host.activity.interstitialAd = null;
    }
}
