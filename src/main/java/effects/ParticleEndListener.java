package effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Takes an effect view off the effect board when its animation ends. */
public final class ParticleEndListener extends AnimatorListenerAdapter {
    public final EffectPlayer effects;
    public final View view;

    public ParticleEndListener(EffectPlayer effects, View view) {
        this.effects = effects;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        effects.board.removeView(view);
    }
}
