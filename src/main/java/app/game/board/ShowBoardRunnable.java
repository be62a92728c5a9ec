package app.game.board;

import core.BaseController;

/** Starts the board's controllers once it is built: the board slides in and its intro begins. */
public final class ShowBoardRunnable implements Runnable {
    public final BoardFragment fragment;

    public ShowBoardRunnable(BoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        for (BaseController controller : fragment.engine.controllers) {
            controller.start();
        }
    }
}
