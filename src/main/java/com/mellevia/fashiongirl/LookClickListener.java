/*
 * Click handler for one saved-look thumbnail. It writes the look's file name to the shared
 * preferences under "look_image_name", then starts LookActivity with "withEffect" set to false. It
 * suppresses the transition animation, so the new screen appears without any animated change.
 */
package com.mellevia.fashiongirl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public final class LookClickListener implements View.OnClickListener {
    public final MyLooksActivity activity;
    public final SharedPreferences preferences;
    public final String imageName;

    @Override
    public void onClick(View view) {
// Handle button press
        // The chosen look is handed over through the "look_image_name" preference, not an intent
        // extra.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("look_image_name", imageName);
        editor.apply();
        // The intent is built with the application context but started from the activity, so no
        // new-task flag is needed.
        Context context = App.appContext;
        Intent intent = new Intent(context, LookActivity.class);
        intent.putExtra("withEffect", false);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the switch to LookActivity instant.
        activity.overridePendingTransition(MyLooksActivity.NO_TRANSITION, MyLooksActivity.NO_TRANSITION);
    }

    public LookClickListener(MyLooksActivity activity, SharedPreferences preferences, String imageName) {
        this.activity = activity;
        this.preferences = preferences;
        this.imageName = imageName;
    }
}
