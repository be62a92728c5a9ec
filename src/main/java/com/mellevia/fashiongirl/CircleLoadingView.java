/*
 * Draws a loading indicator over a bitmap. The whole image is shown dimmed, and as the percent
 * rises, a pie slice of the undimmed image sweeps clockwise from the top inside a ring. Once 100
 * percent arrives after in-progress frames, a circle of undimmed image grows from the center in
 * delayed redraws until it covers the view, and then the image is shown at full brightness.
 * updateLayout derives the sizes, the scaled bitmap and the shared shader from the measured size,
 * and onDraw keeps a state field across frames.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleLoadingView extends View {
   public final Paint bitmapPaint;
   public final Paint arcPaint;
   public final Paint strokePaint;
   public final Paint circlePaint;
   public final Paint dimPaint;
   public Bitmap sourceBitmap;
   public Bitmap scaledBitmap;
   public int radius;
   /**
    * radius grows during the reveal, and finalRadius keeps the ring radius it is reset to
    * afterwards.
    */
   public int finalRadius;
   public final float duration;
   public int strokeWidth;
   /**
    * 2 means idle or finished, 0 means a partial-progress frame has been drawn, and 1 means the
    * reveal circle is growing. Reaching 100 percent starts the reveal only from state 0.
    */
   public int state;
   public float maxRadius;
   public float radiusStep;
   public float centerX;
   public float centerY;
   public RectF arcBounds;
   public int percent;

   public CircleLoadingView(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      ColorMatrix dimMatrix = new ColorMatrix();
      dimMatrix.setScale(0.382F, 0.382F, 0.382F, 1.0F);
      ColorMatrixColorFilter dimFilter = new ColorMatrixColorFilter(dimMatrix);
      this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.bitmapPaint.setColorFilter(dimFilter);
      this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.state = 2;
      // By their use, attribute index 0 is the radius, 1 the stroke width, 2 the duration in
      // milliseconds (default 800) and 3 the image.
      TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.CircleLoadingView);

      try {
         Drawable drawable = styledAttr.getDrawable(3);
         this.radius = styledAttr.getDimensionPixelSize(0, -1);
         this.duration = styledAttr.getFloat(2, 800.0F);
         this.strokeWidth = styledAttr.getDimensionPixelSize(1, -1);
         if (drawable instanceof BitmapDrawable) {
            this.sourceBitmap = ((BitmapDrawable)drawable).getBitmap();
            // The view is not measured yet during construction, so the guard in updateLayout skips
            // it and onSizeChanged does the work later.
            this.updateLayout();
         }

      } finally {
         styledAttr.recycle();
      }
   }

   public final void updateLayout() {
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredHeight();
      // Until the view has a positive measured size nothing is derived, so scaledBitmap and
      // arcBounds stay unset.
      if (width != 0 && height != 0 && width > 0 && height > 0) {
         // Without a radius attribute the radius becomes width / 2.5; for example, a 500px-wide
         // view gives 200. A given radius is kept.
         if (this.radius < 0) {
            int initialRadius = (int)((double)width / 2.5);
            this.radius = initialRadius;
            this.finalRadius = initialRadius;
         } else {
            this.finalRadius = this.radius;
         }

         this.centerX = (float)width / 2.0F;
         this.centerY = (float)height / 2.0F;
         this.scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, width, height, true);
         this.arcBounds = new RectF((float)(width / 2 - this.radius), (float)(height / 2 - this.radius), (float)(width / 2 + this.radius), (float)(height / 2 + this.radius));
         this.strokePaint.setStyle(Paint.Style.STROKE);
         if (this.strokeWidth < 0) {
            // For example, a 360px-wide view gets a 10px stroke.
            this.strokeWidth = width / 36;
         }

         this.strokePaint.setStrokeWidth((float)this.strokeWidth);
         // Half the diagonal, so a circle of this radius at the center reaches all four corners.
         this.maxRadius = (float) Math.sqrt((double)(height * height + width * width)) / 2.0F;
         // duration / 25 is the number of 25ms reveal frames. For a 500x500 view with radius 200
         // and the 800ms default, maxRadius is about 353.6 and the step is 153.6 / 32, about 4.8.
         this.radiusStep = (this.maxRadius - (float)this.radius) / (this.duration / 25.0F);
         Matrix shaderMatrix = new Matrix();
         Shader.TileMode tileMode = Shader.TileMode.CLAMP;
         RectF source = new RectF(0.0F, 0.0F, (float)this.sourceBitmap.getWidth(), (float)this.sourceBitmap.getHeight());
         RectF destination = new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
         // CENTER fits the whole bitmap centered with its aspect ratio kept, whereas scaledBitmap
         // is stretched to the view size.
         shaderMatrix.setRectToRect(source, destination, Matrix.ScaleToFit.CENTER);
         BitmapShader shader = new BitmapShader(this.sourceBitmap, tileMode, tileMode);
         shader.setLocalMatrix(shaderMatrix);
         // All three paints share one shader, so the ring, the slice and the reveal circle show
         // the same undimmed image in the same place.
         this.arcPaint.setShader(shader);
         this.strokePaint.setShader(shader);
         this.circlePaint.setShader(shader);
      }
   }

   @Override
   public final void onDraw(Canvas canvas) {
      if (this.sourceBitmap == null) {
      } else {
         int currentPercent = this.percent;
         if (currentPercent == 0) {
            int saveCount = canvas.save();
            canvas.drawBitmap(this.scaledBitmap, 0.0F, 0.0F, this.bitmapPaint);
            canvas.restoreToCount(saveCount);
         } else {
            if (currentPercent < 100) {
               int saveCount = canvas.save();
               canvas.drawBitmap(this.scaledBitmap, 0.0F, 0.0F, this.bitmapPaint);
               canvas.drawCircle(this.centerX, this.centerY, (float) finalRadius, strokePaint);
               // Starting at -90 degrees is twelve o'clock; 25 percent sweeps 90 degrees.
               canvas.drawArc(this.arcBounds, -90.0F, (float)((double)currentPercent / 100.0D * 360.0D), true, this.arcPaint);
               if (this.state == 2) {
                  this.state = 0;
               }

               canvas.restoreToCount(saveCount);
            } else if (currentPercent == 100 && this.state == 0) {
               int saveCount = canvas.save();
               canvas.drawBitmap(this.scaledBitmap, 0.0F, 0.0F, this.bitmapPaint);
               canvas.drawCircle(this.centerX, this.centerY, (float) this.radius, this.circlePaint);
               // The compound assignment truncates to int: 200 + 4.8 becomes 204.
               radius += radiusStep;
               this.state = 1;
               // The first reveal frame waits 100ms, and later ones wait 25ms.
               this.postInvalidateDelayed(100L);
               canvas.restoreToCount(saveCount);
            } else if (this.state == 1) {
               int saveCount = canvas.save();
               canvas.drawBitmap(this.scaledBitmap, 0.0F, 0.0F, this.bitmapPaint);
               canvas.drawCircle(this.centerX, this.centerY, (float) this.radius, this.circlePaint);
               radius = (int)((float)radius + this.radiusStep);
               if ((float)radius >= this.maxRadius) {
                  this.state = 2;
                  // Resetting lets a later progress cycle draw the ring at its original size, and
                  // posting no further redraw ends the reveal loop.
                  radius = finalRadius;
               } else {
                  this.postInvalidateDelayed(25L);
               }

               canvas.restoreToCount(saveCount);
            } else {
               int saveCount = canvas.save();
               // dimPaint has no color filter, so this branch shows the image at full brightness,
               // as after the reveal.
               canvas.drawBitmap(this.scaledBitmap, 0.0F, 0.0F, this.dimPaint);
               canvas.restoreToCount(saveCount);
            }
         }
      }
   }

   @Override
   public final void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (w != oldw || h != oldh) {
         if (this.scaledBitmap != null) {
            this.scaledBitmap = null;
         }

         if (this.sourceBitmap != null) {
            this.updateLayout();
         }
      }
   }

   public void setImageBitmap(Bitmap b) {
      // Pad the image with a 20px white border on every side
      Bitmap larger = Bitmap.createBitmap(b.getWidth() + 40, b.getHeight() + 40, b.getConfig());
      larger.eraseColor(0xFFFFFFFF);
      Canvas canvas = new Canvas(larger);
      // The copy keeps b's bitmap config, and drawing at 20,20 centers b inside the padding.
      canvas.drawBitmap(b, 20, 20, null);
      this.sourceBitmap = larger;
      this.updateLayout();
   }

   public void setPercent(int percent) {
      this.percent = percent;
      // postInvalidate can be called from a thread other than the UI thread.
      this.postInvalidate();
   }
}
