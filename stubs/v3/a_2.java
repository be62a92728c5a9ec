package v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stands in for the mobile-ads library's rewarded ad in the Shoe screen's map; loads like its interstitial. */
public class a_2 extends n3.a_2 {
    public static void b(Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, n3.b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.o(new a_2()));
    }

    /** Called by the Shoe screen right after a load; the stand-in has nothing to do there. */
    public void d() {
    }

    /** Show: "dismissed" is posted (as the interstitial's) and the reward listener is called. */
    public void d(Activity activity, d3.m_2 rewardListener) {
        e(activity);
        rewardListener.b();
    }
}
