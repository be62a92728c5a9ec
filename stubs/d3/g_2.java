package d3;

import android.content.Context;

/** Stands in for the mobile-ads library's banner in the Shoe screen's map: an empty view. */
public class g_2 extends n3.g_2 {
    public g_2(Context context) {
        super(context);
    }
}
