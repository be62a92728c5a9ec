package app.game.board;

import android.app.Fragment;

import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

/** A screen of the puzzle, shown in PuzzleActivity's "content" slot. */
public abstract class BaseFragment extends Fragment {
    public final PuzzleActivity getPuzzleActivity() {
        return (PuzzleActivity) getActivity();
    }

    /** PuzzleActivity asks this first on a back press; true means handled. By default it leaves the puzzle. */
    public boolean handleBackPressed() {
        getPuzzleActivity().finishWithAd();
        return true;
    }
}
