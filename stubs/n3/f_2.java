package n3;

import android.content.Context;

/** Stands in for the mobile-ads library's banner size. */
public class f_2 {
    /** The adaptive banner size for a width in dp. */
    public static f_2 a(Context context, int widthDp) {
        return new f_2();
    }
}
