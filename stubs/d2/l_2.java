package d2;

import android.content.Context;

/** Stands in for the billing library's receiver holder: o is the context, p the receiver. */
public class l_2 {
    public final Context o;
    public final k_2 p;

    public l_2(Context context) {
        o = context;
        p = new k_2(this);
    }
}
