package com.mellevia.fashiongirl;

import static com.mellevia.fashiongirl.MakeupActivity.dpToPx;
import static com.mellevia.fashiongirl.MakeupActivity.isPriceLocked;
import static com.mellevia.fashiongirl.MakeupActivity.isRewardUnlocked;
import static com.mellevia.fashiongirl.MakeupActivity.viewToBitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.k9_2;

import java.util.ArrayList;

/**
 * Rebuilds the item list for a tapped category button. The button's tag names one or more makeup
 * categories joined by ':', and their items are merged in tag order.
 */
public final class ItemRowClickListener implements View.OnClickListener {
    public final MakeupActivity activity;
    public ItemRowClickListener(MakeupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //remove old items display
        MakeupActivity self = activity;
        self.itemsList.removeAllViews();

        //create array of items to show
        ArrayList<ItemData> items = new ArrayList<>();

        //if multiple tags used for one button, split on colon
        //and return items for all categories matching the tags
        final String[] tags = view.getTag().toString().split(":");
        for (String tag : tags) {
            ArrayList<ItemData> items1 =
                    ItemManager.getItemsByCategory(tag, "makeup");
            items.addAll(items1);
        }

        //if this category contains nudes with two versions,
        // show only the ones with the appropriate version
        if (view.getTag().toString().equals("eyeliner") || view.getTag().toString().equals("mascara")) {

            //check whether an asian skin is worn
            boolean asianVersion = false;
            // Only skin06 and skin07 count here, and the first match ends the scan. This filter
            // runs only for the exact tags eyeliner and mascara, never for combined tags.
            for (int i = 0; i < ItemManager.outfit.dressupItems.size(); i++) {
                if (ItemManager.outfit.dressupItems.get(i).item.drawableName.equals("skin07") ||
                        ItemManager.outfit.dressupItems.get(i).item.drawableName.equals("skin06")) {
                    asianVersion = true;
                    break;
                }
            }

            //if skin is asian, show asian nudes only
            if (asianVersion) {
                for (int s = 0; s < items.size(); s++) {
                    if (!items.get(s).drawableName.contains("asian_")) {
                        // s-- makes the loop check the element that the removal shifted into slot
                        // s.
                        items.remove(s);
                        s--;
                    }

                }
            } else {
                //otherwise remove asian nudes
                for (int s = 0; s < items.size(); s++) {
                    if (items.get(s).drawableName.contains("asian_")) {
                        items.remove(s);
                        s--;
                    }

                }
            }
        }

        //if category has 12 or more items, show them in columns of three
        //otherwise display in rows of up to four
        final ArrayList<AnimationButton> btns = new ArrayList<>();
        // Example: 13 items give five columns of 3,3,3,3,1. Eight items give two rows of four in
        // one block.
        if (items.size() >= 12) {
            //reset gravity
            self.itemsList.setPadding(dpToPx(20), dpToPx(20), dpToPx(20),
                    0);
            self.itemsList.setGravity(Gravity.NO_GRAVITY);

            for (int s = 0; s < items.size(); s++) {
                final ItemData item = items.get(s);
                // Overlay priority: a new item that is also reward- or price-locked gets three
                // layers with the new icon on top. After that come new alone, reward lock alone
                // and price lock alone; anything else gets the plain image. When an item is both
                // reward- and price-locked, the reward layer wins.
                AnimationButton b = new AnimationButton(self);
                if (self.isNewItem(ItemManager.findDressupItem(item).drawableName) &&
                        (isRewardUnlocked(self, item.drawableName) ||
                                isPriceLocked(self, item.drawableName))) {
                    Resources resources = self.getResources();
                    Drawable rewardIcon = null;
                    final Drawable item1;
                    if (isRewardUnlocked(self, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        item1 = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", self.getPackageName()));
                        ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                        layers[0] = item1;

                        rewardIcon = resources.getDrawable(
                                R.drawable.reward_gold);
                        layers[1] = rewardIcon;

                        rewardIcon = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = rewardIcon;
                        k9_2.g(layers, b);
                    } else if (isPriceLocked(self, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        item1 = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", self.getPackageName()));
                        ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                        layers[0] = item1;

                        LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // The price badge is the points_box layout rendered to an 80 dp square
                        // bitmap, because a layer array takes drawables, not views.
                        View view1 = inflater.inflate(R.layout.points_box, null);
                        TextView txt = view1.findViewById(R.id.points_txt);
                        txt.setText(self.getItemPrice(item.drawableName) + "");
                        rewardIcon = new BitmapDrawable(self.getResources(), viewToBitmap(view1, dpToPx(80), dpToPx(80)));
                        layers[1] = rewardIcon;

                        rewardIcon = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = rewardIcon;
                        k9_2.g(layers, b);

                    }
                } else if (self.isNewItem(ItemManager.findDressupItem(item).drawableName)) {
                    Resources resources = self.getResources();
                    Drawable[] layers = new Drawable[2];
                    final Drawable item1 = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                    ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                    layers[0] = item1;

                    Drawable newItemIcon = resources.getDrawable(
                            R.drawable.newicon);
                    layers[1] = newItemIcon;
                    k9_2.g(layers, b);
                } else if (isRewardUnlocked(self, item.drawableName)) {
                    final Drawable item1;
                    final Drawable newItemIcon;

                    Resources resources = self.getResources();
                    Drawable[] layers = new Drawable[2];
                    item1 = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                    ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                    layers[0] = item1;

                    newItemIcon = resources.getDrawable(
                            R.drawable.reward_gold);
                    layers[1] = newItemIcon;
                    k9_2.g(layers, b);
                } else if (isPriceLocked(self, item.drawableName)) {
                    final Drawable rewardIcon;
                    final Drawable item1;

                    Resources resources = self.getResources();
                    Drawable[] layers = new Drawable[2];
                    item1 = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                    ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                    layers[0] = item1;

                    LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View view1 = inflater.inflate(R.layout.points_box, null);
                    TextView txt = view1.findViewById(R.id.points_txt);
                    txt.setText(self.getItemPrice(item.drawableName) + "");
                    rewardIcon = new BitmapDrawable(self.getResources(), viewToBitmap(view1, dpToPx(80), dpToPx(80)));
                    layers[1] = rewardIcon;
                    k9_2.g(layers, b);
                } else {
                    b.setImageResource(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                }

                b.setBackgroundResource(0);
                b.setTag(item);
                b.setAdjustViewBounds(true);
                b.setPadding(dpToPx(5), dpToPx(5),
                        dpToPx(5), dpToPx(5));

                // The square side scales with the girl view: width*75/480, so 960 px gives 150 px.
                // girlLayout must already be laid out, or the width is 0.
                b.setLayoutParams(new LinearLayout.LayoutParams(self.girlLayout.getWidth() * 75 / 480, self.girlLayout.getWidth() * 75 / 480));
                //create columns of three
                btns.add(b);

                b.setOnClickListener(new ItemButtonClickListener(this, b));

                // A column closes at three buttons or at the last item, so a short final column is
                // still added.
                if (s == items.size() - 1 || btns.size() == 3) {
                    LinearLayout row = new LinearLayout(App.appContext);
                    row.setOrientation(LinearLayout.VERTICAL);
                    for (int j = 0; j < btns.size(); j++) {
                        row.addView(btns.get(j));
                    }

                    self.itemsList.addView(row);
                    btns.clear();
                }
            }
        }
        //rows of up to four, grouped four rows at a time
        else {
            //center images
            self.itemsList.setPadding(0, dpToPx(-10), 0,
                    0);
            self.itemsList.setGravity(Gravity.CENTER);
            LinearLayout row = new LinearLayout(App.appContext);
            for (int s = 0; s < items.size(); s++) {
                final ItemData item = items.get(s);
                AnimationButton b = new AnimationButton(self);
                if (self.isNewItem(ItemManager.findDressupItem(item).drawableName) &&
                        (isRewardUnlocked(self, item.drawableName) ||
                                isPriceLocked(self, item.drawableName))) {
                    Resources resources = self.getResources();
                    Drawable rewardIcon = null;
                    final Drawable item1;
                    if (isRewardUnlocked(self, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        item1 = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", self.getPackageName()));
                        ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                        layers[0] = item1;

                        rewardIcon = resources.getDrawable(
                                R.drawable.reward_gold);
                        layers[1] = rewardIcon;

                        rewardIcon = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = rewardIcon;

                        k9_2.g(layers, b);
                    } else if (isPriceLocked(self, item.drawableName)) {
                        Drawable[] layers = new Drawable[3];
                        item1 = resources.getDrawable(App.appContext.getResources()
                                .getIdentifier(item.key, "drawable", self.getPackageName()));
                        ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                        layers[0] = item1;

                        LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View view1 = inflater.inflate(R.layout.points_box, null);
                        TextView txt = view1.findViewById(R.id.points_txt);
                        txt.setText(self.getItemPrice(item.drawableName) + "");
                        rewardIcon = new BitmapDrawable(self.getResources(), viewToBitmap(view1, dpToPx(80), dpToPx(80)));
                        layers[1] = rewardIcon;

                        rewardIcon = resources.getDrawable(
                                R.drawable.newicon);
                        layers[2] = rewardIcon;

                        k9_2.g(layers, b);

                    }
                } else if (self.isNewItem(ItemManager.findDressupItem(item).drawableName)) {
                    Resources resources = self.getResources();
                    Drawable[] layers = new Drawable[2];
                    final Drawable item1 = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                    ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                    layers[0] = item1;

                    Drawable newItemIcon = resources.getDrawable(
                            R.drawable.newicon);
                    layers[1] = newItemIcon;

                    k9_2.g(layers, b);
                } else if (isRewardUnlocked(self, item.drawableName)) {
                    final Drawable item1;
                    final Drawable newItemIcon;

                    Resources resources = self.getResources();
                    Drawable[] layers = new Drawable[2];
                    item1 = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                    ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                    layers[0] = item1;

                    newItemIcon = resources.getDrawable(
                            R.drawable.reward_gold);
                    layers[1] = newItemIcon;

                    k9_2.g(layers, b);
                } else if (isPriceLocked(self, item.drawableName)) {
                    final Drawable rewardIcon;
                    final Drawable item1;

                    Resources resources = self.getResources();
                    Drawable[] layers = new Drawable[2];
                    item1 = resources.getDrawable(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                    ((BitmapDrawable) item1).setGravity(Gravity.FILL);
                    layers[0] = item1;

                    LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View view1 = inflater.inflate(R.layout.points_box, null);
                    TextView txt = view1.findViewById(R.id.points_txt);
                    txt.setText(self.getItemPrice(item.drawableName) + "");
                    rewardIcon = new BitmapDrawable(self.getResources(), viewToBitmap(view1, dpToPx(80), dpToPx(80)));
                    layers[1] = rewardIcon;

                    k9_2.g(layers, b);
                } else {
                    b.setImageResource(App.appContext.getResources()
                            .getIdentifier(item.key, "drawable", self.getPackageName()));
                }

                b.setTag(item);
                b.setBackgroundResource(0);
                b.setAdjustViewBounds(true);
                b.setPadding(dpToPx(5), dpToPx(5),
                        dpToPx(5), dpToPx(5));
                b.setLayoutParams(new LinearLayout.LayoutParams(self.girlLayout.getWidth() * 75 / 480, self.girlLayout.getWidth() * 75 / 480));
                btns.add(b);

                // This layout uses ItemButtonClickListenerAlt. The columns layout uses
                // ItemButtonClickListener, which behaves the same way.
                b.setOnClickListener(new ItemButtonClickListenerAlt(this, b));

                //create new rows
                if (s == items.size() - 1 || btns.size() == 4) {
                    // Each subrow is as wide as the HorizontalScrollView around itemsList, so
                    // every block fills one view width. The cast requires itemsList's parent to be
                    // that type.
                    LinearLayout subrow = new LinearLayout(App.appContext);
                    subrow.setOrientation(LinearLayout.HORIZONTAL);

                    subrow.setLayoutParams(new LinearLayout.LayoutParams(((HorizontalScrollView) self.itemsList.getParent()).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    subrow.setGravity(Gravity.CENTER_HORIZONTAL);
                    for (int j = 0; j < btns.size(); j++) {
                        subrow.addView(btns.get(j));
                    }
                    row.addView(subrow);
                    btns.clear();

                }
                // A block closes after four subrows or at the last item, and a fresh container
                // starts. Example: 10 items give subrows of 4,4,2 in one block.
                if (s == items.size() - 1 || row.getChildCount() == 4) {
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    self.itemsList.addView(row);
                    row = new LinearLayout(App.appContext);
                }
            }
        }

        // The old buttons are gone, so any pending buy or reward target is dropped.
        self.pendingRewardItem = null;
        self.pendingRewardTag = null;
        self.buyItem = null;
        self.buyTag = null;
    }
}
