package d2;

/** Stands in for the billing library's buy-intent request with extra parameters (never started: the stand-in has no store service). */
public final class w_2 {
    public w_2(com.android.billingclient.api.b_2 client, int apiVersion, com.android.billingclient.api.SkuDetails details, String productType, c_2 params, android.os.Bundle extras) {
    }
}
