package fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.AdRequestParams;
import callback.ContentCallback;
import interstitial.LoadCallback;

/**
 * Stands in for the mobile-ads library's full-screen ad (the puzzle's interstitial): a load always
 * succeeds with an interstitial.FullScreenAd (posted on the main looper); show calls "shown", then
 * posts "dismissed" to the callbacks set by then.
 */
public class FullScreenAd {
    private FullScreenCallback callback;
    private ContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequestParams request, LoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new interstitial.FullScreenAd()));
    }

    public void setCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void setContentCallback(ContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void show(Activity activity) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
            if (contentCallback != null) contentCallback.onDismissed();
        });
    }
}
