package d3;

import android.content.Context;

/** Stands in for the mobile-ads library's banner size in the Shoe screen's map. */
public class f extends n3.f_2 {
    public static f a(Context context, int widthDp) {
        return new f();
    }
}
