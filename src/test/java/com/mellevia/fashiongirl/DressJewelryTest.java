/*
 * Runs each test once for DressActivity and once for JewelryActivity, and open builds the screen
 * fresh each time. The tests tap the category menu and the piece list, then check the drawables on
 * girlLayout's slot layers and the interstitial count. They also check the gallery insert and
 * share intent. The last test checks that back saves the outfit to myPref and that the home screen
 * built from the up intent wears it.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Dress and Jewelry screens, each started directly as nothing in the app starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DressJewelryTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The {0} name puts the screen class into each test's name.
        return Arrays.asList(new Object[][] {{DressActivity.class}, {JewelryActivity.class}});
    }

    final Class<? extends Activity> screen;
    Activity activity;

    public DressJewelryTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Before
    public void open() {
        // A new ItemManager is built before each screen opens, and again before GameActivity in
        // the back test.
        new ItemManager();
        activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the slot's layer was drawn from, finding the layer by its slot tag
     * among girlLayout's children. Returns 0 when the layer has no drawable.
     */
    int drawn(String slot) {
        ImageView view = (ImageView) OutfitLayers.findChildByTag((FrameLayout) activity.findViewById(R.id.girlLayout), slot);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithGirlCategoriesAndBanner() {
        assertEquals(R.drawable.skin01, drawn("skin"));
        LinearLayout menu = activity.findViewById(R.id.menuitems);
        // The child at index 1 is taken as a category, so it must carry a tag and a click
        // listener.
        assertTrue(menu.getChildAt(1).getTag() != null && menu.getChildAt(1).hasOnClickListeners());
        View banner = activity.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView && banner.isShown());
    }

    @Test
    public void categoryListsPiecesTapDressesAndEvery15thTapShowsAnInterstitial() {
        LinearLayout menu = activity.findViewById(R.id.menuitems);
        // A category's tag is its slot name, which is reused to look up that slot's dressup items.
        String slot = menu.getChildAt(2).getTag().toString();
        menu.getChildAt(2).performClick();
        LinearLayout list = activity.findViewById(R.id.itemsList);
        assertEquals(ItemManager.getItemsByCategory(slot, "dressup").size(), list.getChildCount());
        ImageView piece = (ImageView) list.getChildAt(1);
        ItemData item = (ItemData) piece.getTag();
        assertEquals(slot, item.slot);
        // The thumbnail is drawn from item.key, while the worn layer uses item.drawableName.
        assertEquals(activity.getResources().getIdentifier(item.key, "drawable", activity.getPackageName()),
                shadowOf(piece.getDrawable()).getCreatedFromResId());

        piece.performClick();
        assertEquals(activity.getResources().getIdentifier(item.drawableName, "drawable", activity.getPackageName()), drawn(slot));

        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        // The click on piece was tap 1 and this loop adds taps 2 to 14, so after 14 taps the ad is
        // still loaded. The 15th tap below uses it up.
        for (int tap = 2; tap < 15; tap++) list.getChildAt(0).performClick();
        assertTrue(ad.isLoaded());
        list.getChildAt(0).performClick();
        assertFalse(ad.isLoaded());
    }

    @Test
    public void savesToGalleryAndSharesThePicture() {
        activity.findViewById(R.id.saveButton).performClick();
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The gallery row's title must be FG3- followed by digits and .png.
        assertTrue(rows.get(0).getContentValues().getAsString("title").matches("FG3-\\d+\\.png"));
        assertEquals("Image Saved To Gallery", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared stream must point at a non-empty file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void backSavesTheOutfitAndGoesUpToTheHomeScreenWearingIt() {
        LinearLayout menu = activity.findViewById(R.id.menuitems);
        menu.getChildAt(1).performClick();
        LinearLayout list = activity.findViewById(R.id.itemsList);
        ItemData item = (ItemData) list.getChildAt(1).getTag();
        // Wears the second listed piece of the category at menu index 1, so back has something to
        // save.
        list.getChildAt(1).performClick();

        activity.findViewById(R.id.backButton).performClick();
        String saved = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("outfit", "");
        // The saved outfit is text that holds the worn piece's drawableName in quotes.
        assertTrue(saved.contains("\"" + item.drawableName + "\""));
        // The started intent is kept and used to build GameActivity below.
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());

        new ItemManager();
        // As in AppStartTest, media sources get a length before GameActivity is set up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(GameActivity.class, up).setup().get();
        // The home screen must draw the same slot from the same resource.
        assertEquals(activity.getResources().getIdentifier(item.drawableName, "drawable", activity.getPackageName()), drawn(item.slot));
    }
}
