package n3;

import android.content.Context;
import android.view.View;

/** Stands in for the mobile-ads library's banner: an empty view. */
public class g_2 extends View {
    public g_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f_2 size) {
    }

    /** Load. */
    public void b(e request) {
    }

    /** Destroy. */
    public void a() {
    }

    /** Pause. */
    public void c() {
    }

    /** Resume. */
    public void d() {
    }
}
