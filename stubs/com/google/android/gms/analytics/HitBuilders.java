package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the older analytics library's hit builders. */
public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }
}
