package x2;

import android.view.View;

/**
 * Stands in for the tap-target library's TapTarget: a view with a title and a text. e is the text
 * and ring colour, f the backdrop colour (colour resources); g, h, i, j are kept as set.
 */
public class c_2 {
    public final View view;
    public final CharSequence title;
    public final CharSequence text;
    public int e;
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public boolean j;

    c_2(View view, CharSequence title, CharSequence text) {
        this.view = view;
        this.title = title;
        this.text = text;
    }
}
