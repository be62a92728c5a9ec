/*
 * Builds a confetti burst from a bitmap. The constructor samples a gridSize by gridSize grid of
 * pixel colors and turns each sample into a Particle with a random size, launch speed, arc height
 * and timing, all centered on the given bounds. The animator itself only runs a float from 0 to
 * 1.4 over 1024 ms. ConfettiView.onDraw reads that value, moves and fades each particle, and draws
 * it with the shared paint. start invalidates the bounds so the first draw happens, and onDraw
 * then keeps invalidating the view each frame.
 */
package ui.confetti;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.Random;

import app.puzzle.util.GraphicsUtils;

public final class ConfettiAnimator extends ValueAnimator {
    /**
     * Radii and spread are pixel sizes computed once from GraphicsUtils.density and rounded; at
     * density 2 they are BASE 4, MAX 10, MIN 2 and SPREAD 40.
     */
    public static final float BASE_RADIUS;
    public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator(0.6f);
    public static final float MAX_RADIUS;
    public static final float MIN_RADIUS;
    public static final float SPREAD;
    public final Rect bounds;
    public final Paint paint;
    public final Particle[] particles;
    public final View view;

    static {
        // Runs at class load, so GraphicsUtils.density must already hold the screen density when
        // this class is first used.
        float density = GraphicsUtils.density;
        MAX_RADIUS = Math.round(5.0f * density);
        SPREAD = Math.round(density * 20.0f);
        BASE_RADIUS = Math.round(2.0f * density);
        MIN_RADIUS = Math.round(density * 1.0f);
    }

    @Override // android.animation.ValueAnimator
    public final void start() {
        super.start();
        this.view.invalidate(this.bounds);
    }

    /**
     * Per-particle state: the constructor sets the start values and targets, and
     * ConfettiView.onDraw rewrites x, y, radius and alpha on each frame.
     */
    public static final class Particle {
        public float alpha;
        public int color;
        public float drag;
        public float endOffset;
        public float gravity;
        public float height;
        public float radius;
        public float startOffset;
        public float startX;
        public float startY;
        public float targetRadius;
        public float velocity;
        public float x;
        public float y;
    }

    public ConfettiAnimator(ConfettiView view, Bitmap bitmap, Rect bounds, int gridSize) {
        this.view = view;
        // The bounds are copied, so later changes to the caller's Rect do not move the burst.
        this.bounds = new Rect(bounds);
        this.paint = new Paint();
        // Seeded from the clock, so each burst is different.
        Random random = new Random(System.currentTimeMillis());
        // The bitmap is cut into gridSize + 2 cells per side and only interior grid points are
        // sampled, skipping the edges. For width 120 and gridSize 4, the cell is 20 and x samples
        // are 20, 40, 60, 80.
        int cellWidth = bitmap.getWidth() / (gridSize + 2);
        // A bitmap narrower or shorter than gridSize + 2 pixels gives a cell size of 0, so every
        // sample on that axis reads coordinate 0.
        int cellHeight = bitmap.getHeight() / (gridSize + 2);
        // Particles are stored row-major at index column + row * gridSize.
        this.particles = new Particle[(gridSize * gridSize)];
        for (int row = 0; row < gridSize; row++) {
            for (int column = 0; column < gridSize; column++) {
                Particle particle = new Particle();
                particle.color = bitmap.getPixel((column + 1) * cellWidth, (row + 1) * cellHeight);
                particle.radius = BASE_RADIUS;
                // One particle in five grows toward a radius between BASE and MAX; the others
                // shrink toward one between MIN and BASE.
                if (random.nextFloat() < 0.2f) {
                    particle.targetRadius = BASE_RADIUS + (random.nextFloat() * (MAX_RADIUS - BASE_RADIUS));
                } else {
                    particle.targetRadius = MIN_RADIUS + (random.nextFloat() * (BASE_RADIUS - MIN_RADIUS));
                }
                float roll = random.nextFloat();
                // Arc height is 20 to 38 percent of the bounds height, and the 80 percent of
                // particles whose roll is at or above 0.2 gain up to another 20 percent of it.
                particle.height = bounds.height() * (random.nextFloat() * 0.18f + 0.2f);
                if (roll >= 0.2f) {
                    particle.height += random.nextFloat() * (particle.height * 0.2f);
                }
                // Horizontal speed is up to 0.9 times the bounds height in either direction. The
                // same roll keeps full speed below 0.2, scales it by 0.6 from 0.2 up to 0.8, and
                // by 0.3 above that.
                particle.velocity = 1.8f * ((random.nextFloat() - 0.5f) * bounds.height());
                if (roll >= 0.2f) {
                    float scale;
                    if (roll < 0.8f) {
                        scale = 0.6f;
                    } else {
                        scale = 0.3f;
                    }
                    particle.velocity *= scale;
                }
                // drag and gravity are chosen so the path drawn in ConfettiView is a parabola of
                // the given height. With d = velocity·s and drag·velocity = 4·height, y = startY −
                // 4·height·(s − s²). The particle peaks one height above startY at s = 0.5, is
                // back at startY at s = 1, and at s = 1.4 sits 2.24·height below it.
                particle.drag = (particle.height * 4.0f) / particle.velocity;
                particle.gravity = (-particle.drag) / particle.velocity;
                // Start points scatter up to SPREAD/2 on either side of the bounds center on each
                // axis.
                particle.startX = bounds.centerX() + (SPREAD * (random.nextFloat() - 0.5f));
                particle.x = particle.startX;
                particle.startY = bounds.centerY() + (SPREAD * (random.nextFloat() - 0.5f));
                particle.y = particle.startY;
                // These trim each particle's active window in ConfettiView: it appears after up to
                // 14 percent of the run and disappears up to 40 percent before its end.
                particle.startOffset = random.nextFloat() * 0.14f;
                particle.endOffset = random.nextFloat() * 0.4f;
                particle.alpha = 1.0f;
                this.particles[column + (row * gridSize)] = particle;
            }
        }
        // ConfettiView divides the value by 1.4 to get a 0 to 1 fraction, which is eased by the
        // accelerate interpolator with factor 0.6.
        setFloatValues(0.0f, 1.4f);
        setInterpolator(ACCELERATE_INTERPOLATOR);
        setDuration(1024);
    }
}
