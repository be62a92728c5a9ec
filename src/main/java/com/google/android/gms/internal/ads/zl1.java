package com.google.android.gms.internal.ads;

import android.content.SharedPreferences;

import com.android.billingclient.api.SkuDetails;
import com.mellevia.fashiongirl.BillingHelper;

import java.util.List;

/** Stores the current time under a key; an instance is BillingHelper's product-details listener. */
public final class zl1 {
    public static void f(SharedPreferences.Editor editor, String key) {
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    /** The store's answer to the product-details query: the details, kept only when it succeeded. */
    public void a(d2.d_2 result, List<SkuDetails> details) {
        BillingHelper.skuDetailsList = result.a == 0 ? details : null;
    }
}
