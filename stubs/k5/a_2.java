package k5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stands in for Material's BadgeDrawable: the number in white on a filled circle (red unless g sets
 * another colour), its centre i px left of and l px below the anchor's top-right corner.
 */
public final class a_2 extends Drawable {
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;
    public String number = "";
    public int horizontalOffset;
    public int verticalOffset;

    public a_2(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(0xFFFF0000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void k(int count) {
        number = String.valueOf(count);
        invalidateSelf();
    }

    public final void i(int offset) {
        horizontalOffset = offset;
    }

    public final void l(int offset) {
        verticalOffset = offset;
    }

    public final void g(int color) {
        circlePaint.setColor(color);
        invalidateSelf();
    }

    /** Nothing to update: the bounds follow the anchor when attached. */
    public final void h() {
    }

    /** Nothing to update: the bounds follow the anchor when attached. */
    public final void j() {
    }

    /** Places the badge on the anchor's top-right corner, in the anchor's coordinates. */
    final void place(int anchorWidth) {
        int radius = (int) Math.max(8 * density, textPaint.measureText(number) / 2 + 4 * density);
        int cx = anchorWidth - horizontalOffset;
        int cy = verticalOffset;
        setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), b.width() / 2f, circlePaint);
        float baseline = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(number, b.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
