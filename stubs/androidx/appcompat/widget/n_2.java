package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Stands in for AppCompat's AppCompatImageButton: the platform ImageButton. */
public class n_2 extends ImageButton {
    public n_2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
