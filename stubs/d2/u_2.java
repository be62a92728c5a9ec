package d2;

/** Stands in for the billing library's product-details timeout (never started: the stand-in has no store service). */
public final class u_2 {
    public u_2(int code, com.google.android.gms.internal.ads.zl1 listener) {
    }
}
