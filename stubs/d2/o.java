package d2;

/** Stands in for the billing library's consume request (never started: the stand-in has no store service). */
public final class o {
    public o(com.android.billingclient.api.b_2 client, com.google.android.gms.internal.ads.oj0 params, com.google.android.gms.internal.ads.k9_2 listener) {
    }
}
