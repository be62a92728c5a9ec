package setup;

import android.app.Activity;

/** Stands in for the mobile-ads library's per-activity set-up; the stand-in needs none. */
public class ActivitySetup {
    public ActivitySetup(Activity activity) {
    }
}
