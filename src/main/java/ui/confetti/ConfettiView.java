/*
 * Draws each started ConfettiAnimator in the animators list as colored circles. On each frame,
 * onDraw turns the animator's value into a fraction and maps it into each particle's own window.
 * From that it derives position, radius and fade, and it draws visible particles with the
 * animator's paint. It then invalidates the view so the next frame follows. Finished animators
 * leave the list through ParticleAnimatorListener.
 */
package ui.confetti;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import helper.MathHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.puzzle.util.GraphicsUtils;

public final class ConfettiView extends View {
    public static final int SIDE_MARGIN_DIP = 0;
    public final ArrayList<ConfettiAnimator> animators = new ArrayList<>();
    /**
     * Both entries are filled with 32 dp in pixels, for example 64 at density 2.
     */
    public final int[] paddingPx = new int[2];

    public ConfettiView(Activity activity) {
        super(activity);
        Arrays.fill(this.paddingPx, Math.round(GraphicsUtils.density * 32.0f));
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<ConfettiAnimator> it = this.animators.iterator();
        while (it.hasNext()) {
            ConfettiAnimator animator = it.next();
            // Animators that have not started stay in the list but are not drawn.
            if (animator.isStarted()) {
                for (ConfettiAnimator.Particle particle : animator.particles) {
                    float animatedFraction = ((Float) animator.getAnimatedValue()) / 1.4f;
                    // Outside its window the particle is hidden and keeps its last position.
                    if (animatedFraction < particle.startOffset || animatedFraction > 1.0f - particle.endOffset) {
                        particle.alpha = 0.0f;
                    } else {
                        // progress within this particle's own active window
                        float progress = (animatedFraction - particle.startOffset) / (1.0f - particle.startOffset - particle.endOffset);
                        // Example: startOffset 0.1, endOffset 0.2 and fraction 0.5 give progress
                        // 0.4 / 0.7 ≈ 0.57 and animatedValue ≈ 0.8, so each particle covers its
                        // full 0 to 1.4 path within its own window.
                        float animatedValue = progress * 1.4f;
                        // Alpha stays 1 until progress 0.7, then falls linearly to 0 at progress
                        // 1; at 0.85 it is 0.5.
                        particle.alpha = 1.0f - (progress >= 0.7f ? (progress - 0.7f) / 0.3f : 0.0f);
                        float distance = particle.velocity * animatedValue;
                        particle.x = particle.startX + distance;
                        // This is the parabola set up by drag and gravity in ConfettiAnimator,
                        // rising by the particle's height and then falling below its start.
                        particle.y = (float) (particle.startY - Math.pow(distance, 2.0d) * particle.gravity) - distance * particle.drag;
                        particle.radius = MathHelper.interpolate(particle.targetRadius, ConfettiAnimator.BASE_RADIUS, animatedValue, ConfettiAnimator.BASE_RADIUS);
                    }
                    if (particle.alpha > 0.0f) {
                        Paint paint = animator.paint;
                        paint.setColor(particle.color);
                        // The fade scales the sampled color's own alpha, so pixels that were
                        // already translucent stay that way.
                        paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                        canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
                    }
                }
                // Invalidating again while the animator is started keeps frames coming after
                // start's first invalidate.
                animator.view.invalidate();
            }
        }
    }
}
