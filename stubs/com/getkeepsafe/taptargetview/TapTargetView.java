/*
 * Draws one tour step as a still picture: the backdrop in colour f with its alpha forced to 0xE6,
 * a ring round the target and the title and description in colour e, placed beside it. The
 * library's own view animates its circles, which this stub does not.
 */
package com.getkeepsafe.taptargetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * Stands in for the tap-target library's TapTargetView: dims the screen, rings the target and
 * writes its title and description beside it.
 */
public final class TapTargetView extends View {
    final TapTarget target;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    final float dp;

    TapTargetView(Context context, TapTarget target) {
        super(context);
        this.target = target;
        dp = getResources().getDisplayMetrics().density;
        titlePaint.setTextSize(22 * dp);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setColor(context.getColor(target.e));
        textPaint.setTextSize(16 * dp);
        textPaint.setColor(context.getColor(target.e));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getContext().getColor(target.f) & 0xE6FFFFFF);
        int[] at = new int[2];
        int[] own = new int[2];
        target.view.getLocationInWindow(at);
        getLocationInWindow(own);
        float cx = at[0] - own[0] + target.view.getWidth() / 2f;
        float cy = at[1] - own[1] + target.view.getHeight() / 2f;
        float radius = Math.max(target.view.getWidth(), target.view.getHeight()) / 2f + 12 * dp;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * dp);
        paint.setColor(titlePaint.getColor());
        canvas.drawCircle(cx, cy, radius, paint);

        int margin = (int) (24 * dp);
        int width = Math.max(1, getWidth() - 2 * margin);
        StaticLayout title = new StaticLayout(target.title, titlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        StaticLayout text = new StaticLayout(target.description, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int height = title.getHeight() + margin / 3 + text.getHeight();
        // Below the target when it sits in the upper half, above it otherwise.
        float top = cy < getHeight() / 2f ? cy + radius + margin : cy - radius - margin - height;
        canvas.save();
        canvas.translate(margin, top);
        title.draw(canvas);
        canvas.translate(0, title.getHeight() + margin / 3);
        text.draw(canvas);
        canvas.restore();
    }
}
