package ads;

import android.content.Context;
import android.view.View;

/** Stands in for the mobile-ads library's banner (readable names): an empty view. */
public class BannerView extends View {
    public BannerView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerSize size) {
    }

    public void load(AdRequestParams request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
