/*
 * Runs the nail dress-up screen: the girl preview, the category menu, the item strip and the
 * reward, buy, play and rate popups, plus banner, interstitial and rewarded ads. Item state is
 * kept as JSON maps in the "myPref" SharedPreferences under new_items, reward_items and
 * priced_items. Every check reads and parses the map again, and each write is a read-modify-write
 * of the whole map. The listener classes read and write this activity's public fields directly:
 * pendingItem and pendingItemTag for the reward popup, buyItem and buyItemTag for the buy popup,
 * and the tap and attempt counters. onCreate must finish before any of them run, because it
 * assigns the views those listeners use.
 */
package com.mellevia.fashiongirl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.internal.ads.zl1;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mellevia.fashiongirl.puzzle.PuzzleActivity;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NailActivity extends MusicAwareActivity implements OnUserEarnedRewardListener
{
   public LinearLayout menuItemsLayout;
   public LinearLayout itemsList;
   public FrameLayout girlLayout;
   public ImageView bgImage;

   /**
    * Expects pendingItem and pendingItemTag to be set by NailItemClickListener when the reward
    * popup opened. Back and the cancel button clear them. The method first redraws the matching
    * button, then equips the item, then unlocks it in reward_items, and finally clears the new
    * flag.
    */
   @Override
   public final void onUserEarnedReward(RewardItem rewardItem)
   {
       // обновить превью
       int childCount = itemsList.getChildCount();

       for (int i = 0; i < childCount; i++) {
           View view = itemsList.getChildAt(i);
           ImageView itemButton = (ImageView) view;

           // The identity comparison works because the button's tag and pendingItemTag are the
           // same ItemData object. The image drawable is cleared before the plain item resource
           // replaces the layered picture.
           if (itemButton.getTag() == pendingItemTag) {
               itemButton.setImageDrawable(null);
               itemButton.setImageResource(getResources().getIdentifier(pendingItem.key, "drawable", getPackageName()));
           }
       }

       // одеть предмет
       ItemData itemData = (ItemData) pendingItemTag;
       // Equipping happens only here, so an ad that is dismissed without a reward leaves the item
       // unworn.
       ItemManager.equip(girlLayout, itemData, bgImage);

       // снять пометку

       String drawableName = pendingItem.drawableName;

       String itemsJson = ComponentRegistrar.loadStoredMap(new Gson(), getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "reward_items");

       Gson gson = new Gson();
       Type type = new RewardItemsMarkToken().getType();
       HashMap<String, Boolean> itemsMap = gson.fromJson(itemsJson, type);

       // False means no ad is asked any more, because isRewardLocked reports only TRUE entries.
       itemsMap.put(drawableName, false);

       SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
       prefsEditor.putString("reward_items", new Gson().toJson(itemsMap));
       prefsEditor.apply();

       // The new_items key is the dress-up item's drawable name, which can differ from
       // pendingItem.drawableName. refreshBadges recounts the menu badges after the mark.
       if(isNewItem(ItemManager.findDressupItem(pendingItem).drawableName)) {
           markItemSeen(ItemManager.findDressupItem(pendingItem).drawableName);
           refreshBadges();
       }

       pendingItem = null;
       pendingItemTag = null;
   }


   public static final int ZERO = 0;
// добавляем бейдж к View
public final void addBadge(View targetView, int count) {
    // The badge is attached on the next layout pass, when the target view has been measured. The
    // listener removes itself after one run, so each call draws once.
    targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Clearing the overlay drops the badge from an earlier call, so repeated refreshes do
            // not stack badges. A count of 0 only clears.
            targetView.getOverlay().clear();

            if (count > 0) {
                NailActivity ctx = NailActivity.this;

                BadgeDrawable badge = BadgeDrawable.create(ctx);
                // Counts above 99 show as 99. For example, 150 unseen items display 99.
                badge.setNumber(Math.min(count, 99));
                badge.invalidateSelf();
                badge.setHorizontalOffset((int) ctx.getResources().getDimension(R.dimen.badge_horizontal_padding));
                badge.setVerticalOffset((int) ctx.getResources().getDimension(R.dimen.badge_vertical_padding));
                badge.invalidateSelf();
                badge.setBackgroundColor(Color.parseColor("#EB1A1A"));

                BadgeUtils.attachBadgeDrawable(badge, targetView);
            }

            // Убираем listener, чтобы OnGlobalLayoutListener не срабатывал повторно
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    });
}

/**
 * Counts new_items entries whose value is FALSE, grouped by the slot of the item found under that
 * name. Each of the five menu buttons then gets its count. Example:
 * {"a":false,"b":true,"c":false}, with a and c in slot nail_ring, gives the ring button 2, and
 * every other button 0, which clears its badge.
 */
public final void refreshBadges() {
    // Получаем карту new_items
    String newItemsJson = ComponentRegistrar.loadStoredMap(new Gson(), getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "new_items");

    Gson gson = new Gson();
    Type newItemsType = new NewItemsLoadToken().getType();
    HashMap<String, Boolean> newItemsMap = gson.fromJson(newItemsJson, newItemsType);

    // Счётчики для каждого слота
    HashMap<String, Integer> counts = new HashMap<>();
    // All five slots are preset to 0, so the counts.get calls below never unbox null. A slot
    // outside these five is counted but shown on no button.
    counts.put("nail_color", 0);
    counts.put("nail_ready", 0);
    counts.put("nail_knuckle", 0);
    counts.put("nail_ring", 0);
    counts.put("ready_square", 0);

    // Проходим по всем ключам new_items
    for (Map.Entry<String, Boolean> entry : newItemsMap.entrySet()) {
        String itemName = entry.getKey();
        Boolean isSeen = entry.getValue();  // false = ещё не просмотрен

        if (isSeen == Boolean.FALSE) {
            // Находим предмет через ItemManager
            ItemData item = ItemManager.findItem(itemName);
            String slot = null;
            // Names that ItemManager cannot resolve, and items with no slot, are skipped rather
            // than counted.
            if (item != null) {
                slot = item.slot;
            }
            if (slot != null) {
                int current = counts.get(slot) == null ? 0 : counts.get(slot);
                counts.put(slot, current + 1);
            }
        }
    }

    // --- Добавляем бейджи на кнопки ---
    addBadge(findViewById(R.id.nail_color_button), counts.get("nail_color"));
    addBadge(findViewById(R.id.ready_button), counts.get("nail_ready"));
    addBadge(findViewById(R.id.knuckle_button), counts.get("nail_knuckle"));
    addBadge(findViewById(R.id.ring_button), counts.get("nail_ring"));
    addBadge(findViewById(R.id.ready_square_button), counts.get("ready_square"));
}


   /**
    * Returns true only when the name is listed with FALSE. A missing name, or one already marked
    * true by markItemSeen, gives false.
    */
   public final boolean isNewItem(String itemDrawableName) {

       String newItemsJson = ComponentRegistrar.loadStoredMap(new Gson(), getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "new_items");

       Gson gson = new Gson();
       Type type = new NewItemsCheckToken().getType();
       HashMap<String, Boolean> newItems = gson.fromJson(newItemsJson, type);

       // проверка
       if (newItems.containsKey(itemDrawableName) && newItems.get(itemDrawableName) == Boolean.FALSE) {
           return true;
       }

       return false;
   }

   /**
    * Adds the name if it is absent. apply() updates the in-memory preferences at once, so an
    * isNewItem or refreshBadges call right after this sees the item as seen.
    */
   public final void markItemSeen(String itemDrawableName) {
       String newItemsJson = ComponentRegistrar.loadStoredMap(new Gson(), getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "new_items");

       Gson gson = new Gson();
       Type type = new NewItemsMarkToken().getType();
       HashMap<String, Boolean> newItems = gson.fromJson(newItemsJson, type);

       // обновление
       newItems.put(itemDrawableName, true);

       SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
       prefsEditor.putString("new_items", new Gson().toJson(newItems));
       prefsEditor.apply();
   }

   /**
    * Counts consecutive rewarded-ad load failures, which loadRewardedAd passes back to itself.
    * onCreate, onAdLoaded and NailItemClickListener reset it to 0.
    */
   public int rewardLoadAttempts = 0;

   /**
    * Uses the system display density and rounds to the nearest pixel. At a density of 2.75, 10 dp
    * gives 27.5, which rounds to 28 px.
    */
   public static int dpToPx(int dp) {
       float density = Resources.getSystem().getDisplayMetrics().density;
       return Math.round(dp * density);
   }

   /**
    * Each press closes at most one popup: reward first, then buy, play and rate. Only when none is
    * open does back save the outfit and leave the screen.
    */
   @Override
   public final void onBackPressed()
   {
       // Dropping the pending item keeps onUserEarnedReward() from equipping it later.
       if (rewardPopup.getVisibility() == View.VISIBLE) {

           rewardPopup.setVisibility(View.GONE);

           resetRewardUi();
           pendingItem = null;
           pendingItemTag = null;
           return;
       }

       if (buyPopup.getVisibility() == View.VISIBLE) {
           buyPopup.setVisibility(View.GONE);
           buyItem = null;
           buyItemTag = null;
           return;
       }

       if (playPopup.getVisibility() == View.VISIBLE) {
           playPopup.setVisibility(View.GONE);
           return;
       }

       if (ratePopup.getVisibility() == View.VISIBLE) {
           ratePopup.setVisibility(View.GONE);

           return;
       }

       // The outfit is saved only when at least one of the dress-up, makeup or nail lists has
       // items.
       if (!((ItemManager.outfit.dressupItems.size() == 0) && (ItemManager.outfit.makeupItems.size() == 0) && (ItemManager.outfit.nailItems.size() == 0))) {
           OutfitStore.save(getApplicationContext());
       }

       // When an ad is shown, the callback is set after show(). The activity then finishes only
       // from onAdDismissedFullScreenContent, after clearing interstitialAd and passing the editor
       // and the lastAdSeenDate key to zl1.f.
       if (interstitialAd != null && shouldShowInterstitial())
       {
           interstitialAd.show(this);

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {

                // обнуляем ссылку
                interstitialAd = null;

                // записываем дату показа
                zl1.f(getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit(), "lastAdSeenDate");

                overridePendingTransition(0, 0);
                finish();
            }
        });
       }
       else
       {
           overridePendingTransition(0, 0);
           finish();
       }
   }

   /**
    * Set by NailItemClickListener when the buy popup opens. Cleared by the buy cancel button, by
    * back, and by a category switch in ItemListClickListener.
    */
   public ItemData buyItem;
   public Object buyItemTag;
   /**
    * itemClickCount counts only plain item taps in NailItemClickListener and starts at 0 in each activity
    * instance. Outfit saves fall on taps 10, 20, …; rate checks fall on taps 13, 26, 39.
    */
   public int itemClickCount = 0;
   /**
    * Seeded from rate_popup_count in onCreate and read from prefs again before each review
    * request.
    */
   public int ratePopupCount = 0;
   public final int saveEveryClicks = 10;
   public final int ratePopupEveryTaps = 13;
   public final int maxRatePopups = 3;


   public RelativeLayout playPopup;
   public l8.f_2 mFirebaseRemoteConfig;
   /**
    * The minimum number of seconds between interstitials, 60 by default. onCreate replaces it with
    * AD_CAN_SHOW_SECS from remote config when that value is positive.
    */
   public int adCanShowSecs = 60;
   public  RelativeLayout buyPopup;
   public Button buyButton;
   public TextView pointsText;
   /**
    * Looks the drawable name up in priced_items and returns its PricedItem.price. An item not
    * listed costs 0. The lookup does not check the unlocked flag.
    */
   public final int getItemPrice(String itemId) {
       // Проверка и получение количества поинтов для этого айтема

       String pricedItemsString = ComponentRegistrar.loadStoredMap(new Gson(), getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "priced_items");

       Gson gson = new Gson();
       Type pricedItemsType = new PricedItemsPriceToken().getType();
       HashMap<String, PricedItem> pricedItems = gson.fromJson(pricedItemsString, pricedItemsType);

       // проверка
       if (pricedItems.containsKey(itemId)) {
           return pricedItems.get(itemId).price;
       }

       return 0;
   }

   /**
    * A user with no stored points has 0.
    */
   public final int getUserPoints() {
       return getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("user_points", 0);
   }

   /**
    * Animates from the shown value to the stored total over 700 ms, writing each frame's value as
    * a truncated int. For example, 40 counts up to 100 and ends exactly on 100, the animator's
    * final value.
    */
   public final void animatePoints(int from) {
       ValueAnimator animator = ValueAnimator.ofFloat(from, getUserPoints());
       animator.setDuration(700); // длительность анимации в мс

       animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
           @Override
           public void onAnimationUpdate(ValueAnimator animation) {
               float value = (float) animation.getAnimatedValue();

               pointsText.setText(String.valueOf((int) value));
           }
       });

       animator.start();
   }
/**
 * True means the item is still gated behind a rewarded ad. NailItemClickListener opens the reward
 * popup for it, and onUserEarnedReward() writes false once the ad is earned. Missing or non-TRUE entries give
 * false.
 */
public static boolean isRewardLocked(NailActivity activity, String itemId) {

       // Parses reward_items from prefs on every call. ItemListClickListener may call it twice per
       // button while it builds a strip.
       String rewardItemsString = ComponentRegistrar.loadStoredMap(new Gson(), activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "reward_items");

       Gson gson = new Gson();
       Type rewardItemsType = new RewardItemsLoadToken().getType();
       HashMap<String, Boolean> rewardItems = gson.fromJson(rewardItemsString, rewardItemsType);

       // проверка
       if (rewardItems.containsKey(itemId)) {
           return rewardItems.get(itemId) == Boolean.TRUE;
       }

       return false;
   }

   /**
    * Returns true when the name is listed in priced_items with unlocked == false. An unlisted
    * name, or one already unlocked, is not price-locked.
    */
   public static boolean isPriceLocked(NailActivity activity, String itemId) {

       String pricedItemsString = ComponentRegistrar.loadStoredMap(new Gson(), activity.getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE), "priced_items");

       Gson gson = new Gson();
       Type pricedItemsType = new PricedItemsCheckToken().getType();
       HashMap<String, PricedItem> pricedItems = gson.fromJson(pricedItemsString, pricedItemsType);

       // проверка
       if (pricedItems.containsKey(itemId)) {
           return pricedItems.get(itemId).unlocked == false;
       }

       return false;
   }

   /**
    * Buyers who have unlocked never see interstitials. Otherwise the elapsed time since
    * lastAdSeenDate is compared with adCanShowSecs. The default of 0 lets the first ad through.
    * With the 60 s default, an ad shown 45 s ago blocks this one, and one shown 60 s ago allows
    * it.
    */
   public final boolean shouldShowInterstitial() {
       if (BillingHelper.isUnlocked()) {
       return false;
       }

       SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
       long lastShown = prefs.getLong("lastAdSeenDate", 0);
       Date lastAdDate = new Date(lastShown);

       long diffMs = System.currentTimeMillis() - lastAdDate.getTime();
       long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMs);

       return diffSec >= adCanShowSecs;
   }
   public AdView bannerAd;

   /**
    * The view has never been attached, so it has no size until it is measured with EXACTLY specs
    * and laid out at the origin. After that it draws into a fresh ARGB_8888 bitmap of exactly
    * widthPx by heightPx.
    */
   public static Bitmap viewToBitmap(View view, int widthPx, int heightPx) {
       view.measure(
               View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
               View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY));
       view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

       Bitmap bitmap = Bitmap.createBitmap(
               widthPx, heightPx, Bitmap.Config.ARGB_8888);
       Canvas canvas = new Canvas(bitmap);
       view.draw(canvas);
       return bitmap;
   }

   /**
    * Stays null until a load succeeds. The back, back-button and puzzle paths check for null
    * before showing, and set it to null again after a dismissal.
    */
   public InterstitialAd interstitialAd;
   public RewardedAd rewardedAd;
   public Button rewardWatchButton;
   public AnimationButton rateButton;
   public RelativeLayout ratePopup;
   public RelativeLayout rewardPopup;
   public NailWatchAdTimer rewardCountdown;
   /**
    * The item waiting on the reward popup. onUserEarnedReward equips it. Back and the reward
    * cancel button clear it, so an ad reward that arrives later would find it null.
    */
   public ItemData pendingItem;
   public Object pendingItemTag;
   /**
    * Counts how many times the reward popup opened while no rewarded ad was loaded. At 2,
    * NailItemClickListener treats the item as a plain tap, resets both counters and reloads.
    */
   public int rewardAttempts = 0;

/**
 * Each failure retries after 10 s with rewardLoadAttempts as attempt, so loads run for attempt 0, 1 and 2 and
 * stop at 3. Success resets both counters. The watch button stays at half alpha while no ad is
 * held.
 */
public final void loadRewardedAd(int attempt)
{
    if (attempt >= 3) {
        return;
    }

    // The previous ad and countdown are dropped before the new request, so the popup never counts
    // down for an ad this activity no longer holds.
    rewardWatchButton.setAlpha(0.5f);

    rewardedAd = null;
    resetRewardUi();

    BillingHelper.isBillingReady();

    String adUnitId = getString(R.string.rewarded_interstitial_unit_id);
    AdRequest.Builder builder = new AdRequest.Builder();

    RewardedAd.load(
            this,
            adUnitId,
            builder.build(),
            new RewardedAdLoadCallback() {
                // Counts the attempt and schedules the next load; the attempt >= 3 check in
                // loadRewardedAd ends the chain.
                @Override
                public final void onAdFailedToLoad(LoadAdError adError) {
                    rewardLoadAttempts++;

                    // повтор загрузки
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Retries with the incremented field, not with the attempt argument.
                            // Three failures therefore pass 1, 2 and then 3, and the 3 is rejected
                            // by the guard at the top.
                            loadRewardedAd(rewardLoadAttempts);
                        }
                    }, 10000);

                    rewardWatchButton.setAlpha(0.5f);

                    BillingHelper.isBillingReady();

                    resetRewardUi();
                }

                // If the reward popup is already open, the countdown starts here. Otherwise
                // NailItemClickListener starts it when the popup opens with an ad ready.
                @Override
                public final void onAdLoaded(Object ad) {
                    rewardedAd = (RewardedAd) ad;

                    // Dismiss handling for the rewarded ad goes to NailAdDismissCallback, which is
                    // built around this activity.
                    rewardedAd.setFullScreenContentCallback(new NailAdDismissCallback(NailActivity.this));

                    rewardAttempts = 0;
                    rewardLoadAttempts = 0;

                    rewardWatchButton.setAlpha(1f);

                    if (rewardPopup.getVisibility() == View.VISIBLE) {

                        CircleLoadingView icon = NailActivity.this.findViewById(R.id.rewardItemIcon);

                        rewardCountdown = new NailWatchAdTimer(NailActivity.this, icon);
                        rewardCountdown.start();
                    }

                    BillingHelper.isBillingReady();
                }
            }
    );
}

/**
 * Refills the reward icon to 100 percent, resets the button text, and cancels and forgets any
 * running countdown. It is called before loads, after load failures, when the reward popup closes,
 * and in onPause and onStop.
 */
public final void resetRewardUi(){
       CircleLoadingView rewardItemIcon = findViewById(R.id.rewardItemIcon);
       rewardItemIcon.setPercent(100); // Full circle
    rewardWatchButton.setText( "WATCH");
    if (rewardCountdown != null) {
        rewardCountdown.cancel();
        rewardCountdown = null;
    }
}



/**
 * The corner radius is given in dp and converted with dpToPx. The color string goes to
 * Color.parseColor, which throws IllegalArgumentException on an unrecognized format.
 */
public static void setRoundedBackground(View view, String hexColor, int radiusDp) {
    GradientDrawable shape = new GradientDrawable();
    shape.setShape(GradientDrawable.RECTANGLE);
    shape.setCornerRadius(dpToPx(radiusDp));
    shape.setColor(Color.parseColor(hexColor));

    view.setBackground(shape);
}

public FrameLayout adViewContainer;
public FirebaseAnalytics firebaseAnalytics;


   /**
    * Sets things up in this order: layout, remote config, views, the stored rate count, the
    * banner, then the interstitial and rewarded loads for users who have not unlocked. It then
    * loads the stored outfit, renders it, shows points and badges, wires the popup buttons, opens
    * the first category, and fixes the view stacking.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_nail);
       firebaseAnalytics = FirebaseAnalytics.getInstance(this);


       mFirebaseRemoteConfig = l8.f_2.b();

       // Получаем значение параметра "AD_CAN_SHOW_SECS"
       String adCanShowValue = mFirebaseRemoteConfig.c(
               "AD_CAN_SHOW_SECS"
       );
// Integer.parseInt throws NumberFormatException if the remote value is not a whole number. Zero or
// negative values keep the default of 60.
int secsToSet = Integer.parseInt(adCanShowValue);

        // Проверяем что значение валидное
        if (secsToSet > 0) {
            adCanShowSecs = secsToSet;
        }



       // Как часто показывать по ходам
       String adsAfterMoves = mFirebaseRemoteConfig.c(
               "AD_AFTER_MOVES"
       );

       Integer.parseInt(adsAfterMoves);


       RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root);
       RelativeLayout relContainer = (RelativeLayout) findViewById(R.id.content);
       menuItemsLayout = findViewById(R.id.menuitems);
       girlLayout = findViewById(R.id.girlLayout);
       itemsList  = (LinearLayout) findViewById(R.id.itemsList);
       bgImage = (ImageView) findViewById(R.id.bg);

       rewardPopup = findViewById(R.id.rewardPopup);
       rewardWatchButton = findViewById(R.id.rewardWatchButton);
       ratePopup = findViewById(R.id.ratePopup);
       rateButton = findViewById(R.id.rateButton);
       rewardAttempts = 0;
       rewardLoadAttempts = 0;

      playPopup = findViewById(R.id.playPopup);
Button playGameButton = findViewById(R.id.playGameButton);
pointsText = findViewById(R.id.points_txt);
buyPopup = findViewById(R.id.buyPopup);
buyButton = findViewById(R.id.buyButton);

       SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
       // Seeded from prefs so the maxRatePopups limit spans sessions.
       ratePopupCount = prefs.getInt("rate_popup_count", 0);

               adViewContainer = findViewById(R.id.ad_view_container);

           // --- BANNER ---
           DisplayMetrics outMetrics = new DisplayMetrics();
           getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
           int bannerHeight = outMetrics.heightPixels / 10;

           AdRequest.Builder adBuilder = new AdRequest.Builder();
           AdRequest adRequest = adBuilder.build();

           // The AdView is created even for unlocked users, so the onPause, onResume and onDestroy
           // calls on bannerAd always have an object. Only locked users get a unit id and a load.
           bannerAd = new AdView(this);


           if (!BillingHelper.isUnlocked()) {
               bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

               // Get width of screen in DP and set size with correct height
               Display display = getWindowManager().getDefaultDisplay();
               DisplayMetrics outMetrics2 = new DisplayMetrics();
               display.getMetrics(outMetrics2);

               float density = outMetrics2.density;
               // The adaptive size needs the width in dp. For example, 1080 px at a density of
               // 2.75 gives 392 dp after truncation.
               int width = (int)(outMetrics2.widthPixels / density);

               AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
               bannerAd.setAdSize(adSize);

               adViewContainer.removeAllViews();
               adViewContainer.addView(bannerAd);
               bannerAd.loadAd(adRequest);
           }

           else {
               adViewContainer.removeAllViews();
           }

       HorizontalScrollView items_scroll = (HorizontalScrollView) findViewById(R.id.items_scroll);

       if(!BillingHelper.isUnlocked())
       {
           String interstitialAdUnitId = getString(R.string.interstitial_ad_unit_id);

           AdRequest.Builder interstitialBuilder = new AdRequest.Builder();
           AdRequest interstitialRequest = interstitialBuilder.build();

           // Ad loads are skipped entirely for unlocked users, so interstitialAd and rewardedAd
           // stay null for them.
           InterstitialAd.load(
                   this,
                   interstitialAdUnitId,
                   interstitialRequest,
                   new NailAdLoadCallback(NailActivity.this)
           );

           // Загружаем rewarded при создании
           loadRewardedAd(rewardLoadAttempts);
       }

       // The stored outfit is loaded before renderCategory draws the girl layout.
       OutfitStore.load(getApplicationContext());

       ItemManager.outfit.renderCategory(girlLayout, 3, bgImage);

       int points = getUserPoints();
// The text must stay a bare integer, because onResume parses it back with Integer.parseInt to
// decide whether to animate.
pointsText.setText("" + points);

       refreshBadges();

// Closing the popup removes its two click listeners and clears the pending item, so neither the
// watch button nor a late reward acts on this item.
findViewById(R.id.rewardCancelButton).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {

        rewardPopup.setVisibility(View.GONE);
        rewardWatchButton.setOnClickListener(null);

        findViewById(R.id.rewardItemContainer).setOnClickListener(null);

        pendingItem = null;
        pendingItemTag = null;
        resetRewardUi();
    }
});

findViewById(R.id.rateCancelButton).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {

        ratePopup.setVisibility(View.GONE);
        rateButton.setOnClickListener(null);
    }
});


        findViewById(R.id.playCancelButton).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
        playPopup.setVisibility(View.GONE);
    }
});

findViewById(R.id.buyCancelButton).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
        buyPopup.setVisibility(View.GONE);
        buyItem = null;
        buyItemTag = null;
    }
});

findViewById(R.id.playGameBanner).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {

        openPuzzle();
    }
});

findViewById(R.id.playGameButton).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {

        openPuzzle();
    }
});

// Tapping the points counter opens the play popup, whose banner and button both lead to
// openPuzzle.
findViewById(R.id.points_container).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
        playPopup.setVisibility(View.VISIBLE);
    }
});


        AnimationButton backButton  = ((AnimationButton)findViewById(R.id.backButton));
        backButton.setOnClickListener(new NailBackClickListener(this));


        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
        ItemManager.applyNailDefaults(NailActivity.this.girlLayout, 3, NailActivity.this.bgImage);
    }
});

// Only tagged children get a category listener, because ItemListClickListener reads the tag as the
// category list.
for (int i = 0; i < menuItemsLayout.getChildCount(); i++) {
    View child = menuItemsLayout.getChildAt(i);

    if (child.getTag() == null) {
        continue;
    }

    child.setOnClickListener(new ItemListClickListener(NailActivity.this));
}

// Fills the strip with the first category at start. If the first child has no tag it has no
// listener, and the strip starts empty.
menuItemsLayout.getChildAt(0).performClick();


    // Поднимаем панели и попапы поверх остальных view
    LinearLayout saveCnt = (LinearLayout) findViewById(R.id.saveCnt);
    View scroll = findViewById(R.id.items_scroll);
    // Each call moves the view to the top of its own parent's children, so among siblings, later
    // calls end up above earlier ones. The rate popup, raised last, sits above the others.
    saveCnt.bringToFront();
    menuItemsLayout.bringToFront();
    scroll.bringToFront();
    findViewById(R.id.points_container).bringToFront();
    rewardPopup.bringToFront();
            playPopup.bringToFront();
            buyPopup.bringToFront();
            adViewContainer.bringToFront();
            bannerAd.bringToFront();
    ratePopup.bringToFront();


    setRoundedBackground(rewardWatchButton, "#F5C123", 20); // жёлтый
    setRoundedBackground(findViewById(R.id.unlock_btn_in_popup), "#F386A8", 17); // розовый
            setRoundedBackground(buyButton, "#F386A8", 20); // розовый

}

   /**
    * Unlike the back paths, this check ignores nailItems. When an ad is shown, the puzzle
    * starts only after it is dismissed.
    */
   public final void openPuzzle() {
       // Only the dress-up and makeup lists decide whether to save before leaving.
       if (ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0) {
           OutfitStore.save(getApplicationContext());
       }

       playPopup.setVisibility(View.GONE);

       if (interstitialAd != null && shouldShowInterstitial()) {
           interstitialAd.show(this);
           interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
               @Override
               public final void onAdDismissedFullScreenContent() {
                   interstitialAd = null;

                   // записываем дату показа
                   SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                   // Stores the current time in ms, which shouldShowInterstitial measures against.
                   editor.putLong("lastAdSeenDate", System.currentTimeMillis());
                   editor.apply();

                   // The puzzle starts without finishing this activity, so returning from it lands
                   // back here and calls onResume.
                   startActivity(new Intent(App.appContext, PuzzleActivity.class));
                   overridePendingTransition(0, 0);
               }
           });
       } else {
           startActivity(new Intent(App.appContext, PuzzleActivity.class));
           overridePendingTransition(0, 0);
       }
   }

   @Override
   public final void onDestroy() {
       // bannerAd is always created in onCreate, so this is non-null after a normal start.
       bannerAd.destroy();
       super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
       if (item.getItemId() == R.id.action_settings) {
           return true;
       }
       return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onPause() {
       bannerAd.pause();
       // Cancels any reward countdown while the screen is paused. The popup reopens with a full
       // icon.
       resetRewardUi();
       super.onPause();
   }

   @Override
   public final void onResume() {
       super.onResume();
       bannerAd.resume();

       // анимируем поинты, если их стало больше
       int shownPoints = Integer.parseInt(pointsText.getText().toString());
       if (getUserPoints() - shownPoints > 0) {
           animatePoints(shownPoints);
       }
   }

   @Override
   public final void onStop() {
       super.onStop();
       // The same non-empty rule as back, applied when the screen leaves view.
       if (!((ItemManager.outfit.dressupItems.size() == 0) && (ItemManager.outfit.makeupItems.size() == 0) && (ItemManager.outfit.nailItems.size() == 0))) {
           OutfitStore.save(getApplicationContext());
       }
       resetRewardUi();
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
       getMenuInflater().inflate(R.menu.menu_game, menu);
       return true;
   }

   @Override
   public final void onStart() {
       super.onStart();
   }

}
