/*
 * Logs a "my_looks" event and opens MyLooksActivity from GameActivity; the intent is built on the
 * application context but started from the activity, and overridePendingTransition(0, 0) turns off
 * the switch animation.
 */
package com.mellevia.fashiongirl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class MyLooksClickListener implements View.OnClickListener {
   public final GameActivity activity;
   public MyLooksClickListener(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.analytics.logEvent("my_looks", new Bundle());
      this.activity.startActivity(new Intent(App.appContext, MyLooksActivity.class));
      this.activity.overridePendingTransition(0, 0);
   }
}
