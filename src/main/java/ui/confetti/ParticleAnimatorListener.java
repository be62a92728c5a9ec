/*
 * Removes the finished animator from a ConfettiView's animators list when the animation ends, so
 * onDraw stops visiting it; the removal happens only for animators this listener is registered on.
 */
package ui.confetti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ParticleAnimatorListener extends AnimatorListenerAdapter {
    public final ConfettiView confettiView;

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.confettiView.animators.remove(animator);
    }

    public ParticleAnimatorListener(ConfettiView confettiView) {
        this.confettiView = confettiView;
    }
}
