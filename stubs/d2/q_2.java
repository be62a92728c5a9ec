package d2;

/** Stands in for the billing library's product-details request (never started: the stand-in has no store service). */
public final class q_2 {
    public q_2(com.android.billingclient.api.b_2 client, String productType, java.util.ArrayList<?> products, com.google.android.gms.internal.ads.zl1 listener) {
    }
}
