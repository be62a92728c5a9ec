package a0;

import android.content.Context;

/** Stands in for the in-app review library's ReviewManagerFactory. */
public final class s {
    public static u6.e l(Context context) {
        return new u6.e();
    }
}
