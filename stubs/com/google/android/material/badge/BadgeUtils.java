package com.google.android.material.badge;

import android.view.View;

/** Stands in for Material's BadgeUtils: attaches a badge to the anchor view's overlay. */
public final class BadgeUtils {
    public static void attachBadgeDrawable(BadgeDrawable badge, View anchor) {
        badge.updateBadgeCoordinates(anchor);
        anchor.getOverlay().add(badge);
    }
}
