/*
 * Fills the shared items strip with one button per music option, each tagged with its name and
 * wired to MusicOptionClickListener. It then scrolls to the top and darkens the backdrop.
 */
package com.mellevia.fashiongirl;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public final class MusicCategoryClickListener implements View.OnClickListener {
    public final GameActivity activity;

    @Override
    public final void onClick(View v) {
        // The interstitial is shown with no close callback, so the strip is rebuilt at once behind
        // it.
        if (activity.interstitialAd != null && activity.shouldShowAd()) {
            activity.interstitialAd.show(activity);
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("christmas");
        list.add("kids");
        list.add("tropical");
        list.add("fashion");
        list.add("french");
        // Nine names in all; each serves both as a drawable resource name and as the tag read on
        // selection.
        StringLists.addAll(list, "greece", "soccer", "music_off", "placeholder");
        // Clearing first drops any views the strip held before.
        activity.itemsList.removeAllViews();
        int i = 0;
        while (i < list.size()) {
            AnimationButton imageButton = new AnimationButton(activity);
            imageButton.setImageResource(activity.getResources().getIdentifier(list.get(i), "drawable", activity.getPackageName()));
            imageButton.setTag(list.get(i));
            imageButton.setBackgroundResource(0);
            imageButton.setAdjustViewBounds(true);
            imageButton.setPadding(GameActivity.dpToPx(5), GameActivity.dpToPx(10), GameActivity.dpToPx(5), GameActivity.dpToPx(10));
            // Each button is fixed at 80 by 80 dp, with 5 dp side and 10 dp vertical padding
            // converted to pixels.
            imageButton.setLayoutParams(new LinearLayout.LayoutParams(GameActivity.dpToPx(80), GameActivity.dpToPx(80)));
            activity.itemsList.addView(imageButton);
            imageButton.setOnClickListener(new MusicOptionClickListener(this));
            i++;
        }
        ScrollView itemsScroll = activity.findViewById(R.id.items_scroll);
        itemsScroll.scrollTo(0, 0);
        itemsScroll.setBackgroundColor(Color.parseColor("#80000000"));
        AppUtils.logEvent(activity.analytics, "music_category");
    }

    public MusicCategoryClickListener(GameActivity activity) {
        this.activity = activity;
    }
}
