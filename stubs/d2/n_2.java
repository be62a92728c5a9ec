package d2;

/** Stands in for the billing library's acknowledge request (never started: the stand-in has no store service). */
public final class n_2 {
    public n_2(com.android.billingclient.api.b_2 client, a_2 params, androidx.fragment.app.t0_2 listener) {
    }
}
