package puzzle.state;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Once a banner has dropped in, it stays a second, falls out of the overlay and is removed. */
public final class BannerDropListener extends AnimatorListenerAdapter {
    public final FrameAnimator frame;
    public final View banner;
    public boolean leaving;

    public BannerDropListener(FrameAnimator frame, View banner) {
        this.frame = frame;
        this.banner = banner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (leaving) {
            frame.overlay.removeView(banner);
            return;
        }
        leaving = true;
        banner.animate().setStartDelay(1000L).y(frame.overlay.getHeight()).setInterpolator(frame.exitInterpolator).setListener(this);
    }
}
