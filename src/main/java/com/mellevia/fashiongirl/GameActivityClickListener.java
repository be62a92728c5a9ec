package com.mellevia.fashiongirl;

import android.view.View;

/**
 * Any click calls GameActivity.inviteFriends. The clicked view is ignored.
 */
public final class GameActivityClickListener implements View.OnClickListener {


    public final GameActivity activity;


    @Override
    public final void onClick(View v) {
        GameActivity.inviteFriends(this.activity);
    }


    public GameActivityClickListener(GameActivity activity) {
        this.activity = activity;
    }
}
