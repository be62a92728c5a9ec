package effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Ends a tile view's shrink: detaches itself, so the view's later animations don't call it. */
public final class ShrinkEndListener extends AnimatorListenerAdapter {
    public final View view;

    public ShrinkEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animate().setListener(null);
    }
}
