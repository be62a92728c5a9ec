package d2;

/** Stands in for the billing library's purchases-query timeout (never started: the stand-in has no store service). */
public final class t_2 {
    public t_2(int code, androidx.fragment.app.u0_2 listener) {
    }
}
