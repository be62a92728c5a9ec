package com.getkeepsafe.taptargetview;

import android.view.View;

/**
 * Stands in for the tap-target library's TapTarget: a view with a title and a description, made by
 * forView. e, f and g are the colour resources the code sets (the stand-in draws the text and the
 * ring in e and the backdrop in f), h, i and j its flags; they keep the code's letters.
 */
public class TapTarget {
    public final View view;
    public final CharSequence title;
    public final CharSequence description;
    public int e;
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public boolean j;

    TapTarget(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }
}
