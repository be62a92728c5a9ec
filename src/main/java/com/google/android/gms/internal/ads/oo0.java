/*
 * Maps a Bitmap to a yl that holds a BitmapDrawable of it, using the system Resources rather than
 * app resources. The URI is parsed from the stored string on every call, and the double and the
 * two ints are passed through unchanged.
 */
package com.google.android.gms.internal.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

public final class oo0 implements ol1 {
    public final String a;
    public final double b;
    public final int c;
    public final int d;

    public oo0(String a, double b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public final Object apply(Object obj) {
        return new yl(new BitmapDrawable(Resources.getSystem(), (Bitmap) obj), Uri.parse(this.a), this.b, this.c, this.d);
    }
}
