package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/** Stands in for the support library's NavUtils: up to the parent activity the manifest names. */
public final class NavUtils {
    public static void navigateUpFromSameTask(Activity activity) {
        Intent upIntent = activity.getParentActivityIntent();
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        activity.finish();
    }
}
