/*
 * Draws the badge as a circle whose radius is at least 8 dp and grows with the width of the
 * number's text, placed by updateBadgeCoordinates. setNumber shows any int exactly as given,
 * whereas Material clamps negative numbers to 0 and shows long numbers capped with a plus sign,
 * such as 999+.
 */
package com.google.android.material.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stands in for Material's BadgeDrawable: the number in white on a filled circle (red unless
 * setBackgroundColor sets another colour), its centre the horizontal offset left of and the vertical
 * offset below the anchor's top-right corner.
 */
public final class BadgeDrawable extends Drawable {
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;
    private String number = "";
    public int horizontalOffset;
    public int verticalOffset;

    private BadgeDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(0xFFFF0000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static BadgeDrawable create(Context context) {
        return new BadgeDrawable(context);
    }

    public void setNumber(int count) {
        number = String.valueOf(count);
        invalidateSelf();
    }

    /** The number shown, 0 when none is set. */
    public int getNumber() {
        return number.isEmpty() ? 0 : Integer.parseInt(number);
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidateSelf();
    }

    /** Places the badge on the anchor's top-right corner, in the anchor's coordinates. */
    public void updateBadgeCoordinates(View anchor) {
        int radius = (int) Math.max(8 * density, textPaint.measureText(number) / 2 + 4 * density);
        int cx = anchor.getWidth() - horizontalOffset;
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
