package f6;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mellevia.fashiongirl.GameActivity;

/**
 * Click listener of the home screen's cross-promotion button: opens the store page of the maker's
 * other app, as GameActivity.inviteFriends links to this one, and logs the tap.
 */
public final class a_2 implements View.OnClickListener {
    public final GameActivity activity;

    public a_2(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.studio.example/other-app")));
        com.mellevia.fashiongirl.AppUtils.logEvent(activity.analytics, "cross_promotion_tap");
    }
}
