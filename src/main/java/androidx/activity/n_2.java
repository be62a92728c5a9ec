package androidx.activity;

import com.mellevia.fashiongirl.R;

/** The minifier's home of CircleLoadingView's styleable (res/values/attrs.xml). */
public final class n_2 {
    public static final int[] u = R.styleable.CircleLoadingView;
}
