/*
 * Builds the end-of-level screen from the fragment's LEVEL, STAR and SCORE arguments, and sends
 * SCORE to PuzzleActivity.awardPoints when the collect button is tapped. The arguments must be set
 * before the view is created, because onCreateView and onClick both read them.
 */
package app.game.board;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The end of a won level: its LEVEL, SCORE and STAR arguments, and a button that collects the points. */
public class ResultFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(com.mellevia.fashiongirl.R.layout.fragment_result, group, false);
        // STAR must be 0 to 3, or a substring call throws. For example, 2 gives "★★" plus "☆",
        // which shows as ★★☆.
        int stars = getArguments().getInt("STAR");
        ((TextView) view.findViewById(com.mellevia.fashiongirl.R.id.txt_level)).setText(getString(com.mellevia.fashiongirl.R.string.puzzle_level, getArguments().getInt("LEVEL")));
        ((TextView) view.findViewById(com.mellevia.fashiongirl.R.id.txt_stars)).setText("★★★".substring(0, stars) + "☆☆☆".substring(stars));
        ((TextView) view.findViewById(com.mellevia.fashiongirl.R.id.txt_score)).setText(getString(com.mellevia.fashiongirl.R.string.puzzle_score, getArguments().getInt("SCORE")));
        view.findViewById(com.mellevia.fashiongirl.R.id.btn_collect).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        getPuzzleActivity().awardPoints(getArguments().getInt("SCORE"));
    }
}
