/*
 * Writes the level's goal once when built, then on each render writes the current score and moves
 * from the shared BoardConfig.
 */
package render;

import android.view.View;
import android.widget.TextView;

import com.mellevia.fashiongirl.R;

import core.GameContext;
import levels.BoardConfig;

/** Shows the level's goal and, after each tick, the score and the moves left. */
public final class BoardRenderer {
    public final BoardConfig config;
    public final TextView score;
    public final TextView moves;

    public BoardRenderer(View root, GameContext engine) {
        this.config = engine.config;
        this.score = root.findViewById(R.id.txt_score);
        this.moves = root.findViewById(R.id.txt_moves);
        // The goal view is not kept, because it is never updated after this.
        show(root.findViewById(R.id.txt_goal), R.string.puzzle_target, config.goal);
    }

    public void render() {
        show(score, R.string.puzzle_score, config.score);
        show(moves, R.string.puzzle_moves, config.moves);
    }

    private static void show(TextView view, int format, int value) {
        String text = view.getContext().getString(format, value);
        // Setting the text only when it changed avoids a text update on every tick.
        if (!text.contentEquals(view.getText())) {
            view.setText(text);
        }
    }
}
