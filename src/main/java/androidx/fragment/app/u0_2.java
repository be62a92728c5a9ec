package androidx.fragment.app;

import com.android.billingclient.api.Purchase;
import com.mellevia.fashiongirl.BillingHelper;

import java.util.List;

/** BillingHelper's purchases listener: each purchase the store reports is acknowledged. */
public final class u0_2 {
    public static void n(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            BillingHelper.acknowledgePurchase(purchase);
        }
    }
}
