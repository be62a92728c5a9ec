package ads;

import android.content.Context;

/** Stands in for the mobile-ads library's banner size (readable names). */
public class BannerSize {
    public static BannerSize adaptive(Context context, int widthDp) {
        return new BannerSize();
    }
}
