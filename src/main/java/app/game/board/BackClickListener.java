package app.game.board;

import android.view.View;

/** The board's back button does what the back key does there. */
public final class BackClickListener implements View.OnClickListener {
    public final BoardFragment fragment;

    public BackClickListener(BoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.handleBackPressed();
    }
}
