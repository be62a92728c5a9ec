package com.mellevia.fashiongirl;

import android.view.View;

/** Fits a screen's laid-out content into its root, keeping the aspect ratio. */
final class Scale {
    static void scaleContents(View content, View root) {
        float scale = Math.min((float) root.getWidth() / content.getWidth(), (float) root.getHeight() / content.getHeight());
        content.setPivotX(0);
        content.setPivotY(0);
        content.setScaleX(scale);
        content.setScaleY(scale);
    }
}
