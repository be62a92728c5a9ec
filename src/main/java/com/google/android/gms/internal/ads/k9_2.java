package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.widget.ImageView;

/** Shows drawables stacked on an image view; an instance is BillingHelper's consume listener. */
public final class k9_2 {
    public static void g(Drawable[] layers, ImageView view) {
        view.setImageDrawable(new LayerDrawable(layers));
    }

    /** The result of consuming a revoked purchase; the relock has already happened. */
    public static void i(d2.d_2 result) {
        Log.i("BillingHelper", "consume result " + result.a);
    }
}
