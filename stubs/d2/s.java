package d2;

/** Stands in for the billing library's consume timeout (never started: the stand-in has no store service). */
public final class s {
    public s(com.google.android.gms.internal.ads.k9_2 listener, int code, com.google.android.gms.internal.ads.oj0 params) {
    }
}
