package f4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the mobile-ads library's rewarded ad: loads like the interstitial; show calls
 * "shown" and the reward listener, then posts "dismissed".
 */
public class a_2 extends x3.a_2 {
    public static void b(Context context, String adUnitId, com.google.android.gms.ads.AdRequest request, x3.b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.s(new a_2()));
    }

    public void d(Activity activity, n3.m_2 rewardListener) {
        e(activity);
        rewardListener.f();
    }
}
