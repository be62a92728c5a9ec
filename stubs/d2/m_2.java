package d2;

/** Stands in for the billing library's acknowledge timeout (never started: the stand-in has no store service). */
public final class m_2 {
    public m_2(int code, androidx.fragment.app.t0_2 listener) {
    }
}
