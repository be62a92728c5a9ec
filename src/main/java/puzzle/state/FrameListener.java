package puzzle.state;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mellevia.fashiongirl.R;

import levels.BoardConfig;

/**
 * The board has slid in: shows the level's goal. It detaches itself first, so the frame's later
 * slide out does not call it again.
 */
public final class FrameListener extends AnimatorListenerAdapter {
    public final FrameAnimator frame;

    public FrameListener(FrameAnimator frame) {
        this.frame = frame;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        frame.activity.findViewById(R.id.board_frame).animate().setListener(null);
        BoardConfig config = frame.context.config;
        frame.show(frame.activity.getString(R.string.puzzle_goal, config.goal, config.moves));
    }
}
