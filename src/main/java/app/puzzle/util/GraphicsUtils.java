/*
 * Holds graphics objects shared across the app: the system display density, a single Canvas, a
 * single BounceInterpolator, and a bitmap allocator that catches out-of-memory errors, requests
 * garbage collection and retries.
 */
package app.puzzle.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.BounceInterpolator;

public final class GraphicsUtils {
    /**
     * Read from the system display metrics once, when the class loads.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    public static final Canvas canvas = new Canvas();
    public static final BounceInterpolator bounceInterpolator = new BounceInterpolator();

    // Retries after a garbage collection while attempts remain; returns null when memory stays short.
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            // With retryCount 2, allocation is tried up to three times before null is returned.
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafe(width, height, config, retryCount - 1);
            }
            return null;
        }
    }
}
