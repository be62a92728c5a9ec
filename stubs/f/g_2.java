package f;

import android.app.Activity;

import androidx.fragment.app.z;

/** Stands in for AppCompat's activity base: the platform Activity with its fragment manager as q(). */
public class g_2 extends Activity {
    public final z q() {
        return new z(getFragmentManager());
    }
}
