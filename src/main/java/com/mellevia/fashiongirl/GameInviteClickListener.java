/*
 * Click listener that passes every tap on to GameActivity.inviteFriends for the activity it was
 * created with.
 */
package com.mellevia.fashiongirl;

import android.view.View;

public final class GameInviteClickListener implements View.OnClickListener {


    public final GameActivity activity;


    @Override
    public final void onClick(View v) {
        GameActivity.inviteFriends(this.activity);
    }


    public GameInviteClickListener(GameActivity activity) {
        this.activity = activity;
    }
}
