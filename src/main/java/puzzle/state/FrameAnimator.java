/*
 * Puts text banners over the board. Each show call adds a TextView sized in tile units to the
 * overlay and drops it from above to the centre with an overshoot. It then hands the view to a
 * BannerDropListener, which later pulls it out with exitInterpolator. The three banner methods
 * only pick the string.
 */
package puzzle.state;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevia.fashiongirl.R;

import core.GameContext;
import engine.GameEvent;

/**
 * Moves the board frame in and out and drops banners into the overlay. unit is one tile: a banner
 * is 8 units wide and 3 tall.
 */
public final class FrameAnimator {
    public final GameContext context;
    public final Activity activity;
    public final RelativeLayout overlay;
    public final int unit;
    public final Interpolator enterInterpolator = new OvershootInterpolator();
    public final Interpolator exitInterpolator = new AnticipateInterpolator();

    public FrameAnimator(GameContext context) {
        this.context = context;
        this.activity = context.activity;
        this.overlay = activity.findViewById(R.id.overlay);
        // Read once here, so every banner uses the tile size the context had at construction.
        this.unit = context.tileSize;
    }

    public void showResultBanner(GameEvent event) {
        // Any event other than PLAYER_REACH_TARGET gets the lose text.
        show(activity.getString(event == GameEvent.PLAYER_REACH_TARGET ? R.string.puzzle_win : R.string.puzzle_lose));
    }

    public void showComboBanner(GameEvent event) {
        // The combo size is the ordinal distance from COMBO_4 plus 4, so COMBO_5 gives 5. This
        // needs the combo events declared in order, as ComboRule's score also does.
        show(activity.getString(R.string.puzzle_combo, event.ordinal() - GameEvent.COMBO_4.ordinal() + 4));
    }

    public void showBonusBanner() {
        show(activity.getString(R.string.puzzle_bonus));
    }

    /** Drops a banner from above to the middle of the overlay; BannerDropListener takes it away. */
    public void show(String text) {
        TextView banner = new TextView(activity, null, 0, R.style.PuzzleBanner);
        banner.setText(text);
        // Half the overlay width minus 4 units centres the 8-unit banner: an overlay 1000 px wide
        // with a unit of 60 gives x = 260.
        banner.setX(overlay.getWidth() / 2 - unit * 4);
        // Three units is the banner's height, so it starts just above the overlay.
        banner.setY(-unit * 3);
        banner.setLayoutParams(new ViewGroup.LayoutParams(unit * 8, unit * 3));
        overlay.addView(banner);
        banner.animate().setDuration(500L).y(overlay.getHeight() / 2 - unit * 1.5F).setInterpolator(enterInterpolator)
                .setListener(new BannerDropListener(this, banner));
    }
}
