package x2;

import android.view.View;

/** Stands in for the tap-target library's ViewTapTarget: a target on a view. */
public final class l_2 extends c_2 {
    public l_2(View view, CharSequence title, CharSequence text) {
        super(view, title, text);
    }
}
