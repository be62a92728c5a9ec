package n3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the mobile-ads library's show error (main screens) and, in the Shoe screen's map,
 * its interstitial: a load always succeeds (posted on the main looper); show posts "dismissed" to
 * the callback set by then.
 */
public class a_2 {
    private com.google.android.gms.ads.FullScreenContentCallback callback;

    public static void b(Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.o(new a_2()));
    }

    public void c(com.google.android.gms.ads.FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
