package d2;

/** Stands in for the billing library's buy-intent request (never started: the stand-in has no store service). */
public final class p_2 {
    public p_2(com.android.billingclient.api.b_2 client, com.android.billingclient.api.SkuDetails details, String productType) {
    }
}
