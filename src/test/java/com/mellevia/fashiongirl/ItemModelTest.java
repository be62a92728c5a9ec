/*
 * Checks the outfit rules without starting a screen. Each test calls ItemManager.equip on a bare
 * FrameLayout as the girl and an ImageView as the background, the way the screens call it, then
 * reads back the static outfit lists or the layer drawn for a slot. The resource id behind each
 * drawable, taken from Robolectric's drawable shadow, is compared with the id resolved from the
 * item's name, so a test proves which image a slot shows.
 */
package com.mellevia.fashiongirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalogue and the outfit rules, through ItemManager and OutfitLayers as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class ItemModelTest {
    FrameLayout girl;
    ImageView bg;

    @Before
    public void start() {
        // Resets the static catalogue and default outfit before every test, since those lists
        // outlive a test.
        new ItemManager();
        girl = new FrameLayout(App.appContext);
        bg = new ImageView(App.appContext);
    }

    static ItemData find(ArrayList<ItemHolder> list, String name) {
        for (ItemHolder h : list) {
            if (h.item.drawableName.equals(name)) return h.item;
        }
        return null;
    }

    static boolean worn(ArrayList<ItemHolder> list, String name) {
        return find(list, name) != null;
    }

    int drawn(String slot) {
        ImageView view = (ImageView) OutfitLayers.findChildByTag(girl, slot);
        // Reads the resource id the layer's drawable was created from, or 0 when the slot is
        // empty.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Checks that the slot's layer draws the piece's own image, and that the piece has one. */
    void assertDrawn(String name, String slot) {
        // getIdentifier answers 0 for an unknown name, the same value drawn gives for an empty
        // slot. Without this check a missing image would pass.
        assertNotEquals(name, 0, res(name));
        assertEquals(name, res(name), drawn(slot));
    }

    static int res(String name) {
        return App.appContext.getResources().getIdentifier(name, "drawable", App.appContext.getPackageName());
    }

    void wear(String name) {
        ItemManager.equip(girl, ItemManager.findItem(name), bg);
    }

    @Test
    public void catalogueLoadsAndWornItemsAreDrawnInTheirSlots() {
        // Category 1 draws the dress-up layers, including the default skin and background.
        ItemManager.outfit.renderCategory(girl, 1, bg);
        assertEquals(res("skin01"), drawn("skin"));
        assertEquals(res("backgrounds01"), shadowOf(bg.getDrawable()).getCreatedFromResId());

        wear("top02");
        assertEquals(res("top02"), drawn("top"));
        // A second top replaces the default top01.
        assertFalse(worn(ItemManager.outfit.dressupItems, "top01"));
    }

    @Test
    public void companionsBringTheirTwinsAndConflictsTakeTheOtherSlotOff() {
        wear("lips01");
        // Lips bring a large twin into makeup, which category 2 draws in the lips slot.
        assertTrue(worn(ItemManager.outfit.makeupItems, "lips01_large"));
        ItemManager.outfit.renderCategory(girl, 2, bg);
        assertEquals(res("lips01_large"), drawn("lips"));

        wear("nail_color8");
        // A nail colour brings its matching colour piece into dress-up and takes the previous nail
        // colour off.
        assertTrue(worn(ItemManager.outfit.dressupItems, "color08"));
        assertFalse(worn(ItemManager.outfit.nailItems, "nail_color7"));

        wear("dress01");
        // A dress takes off both top and bottom, and a top later takes the dress off.
        assertFalse(worn(ItemManager.outfit.dressupItems, "top01"));
        assertFalse(worn(ItemManager.outfit.dressupItems, "bottom0118"));
        wear("top02");
        assertFalse(worn(ItemManager.outfit.dressupItems, "dress01"));
    }

    @Test
    public void onlyRemovableItemsComeOffWhenTappedAgain() {
        wear("glasses01");
        // Glasses come off on a second tap, while the default top stays on when tapped.
        wear("glasses01");
        assertFalse(worn(ItemManager.outfit.dressupItems, "glasses01"));
        wear("top01");
        assertTrue(worn(ItemManager.outfit.dressupItems, "top01"));
    }

    @Test
    public void savedOutfitComesBackAfterANewStart() {
        wear("hat1");
        wear("glasses01");
        OutfitStore.save(App.appContext);
        // Starting the catalogue again drops the hat, so the load below is what restores it.
        new ItemManager();
        assertFalse(worn(ItemManager.outfit.dressupItems, "hat1back"));

        OutfitStore.load(App.appContext);
        // The loaded piece is the catalogue's own instance, found by name, not a separate object.
        assertSame(ItemManager.findItem("glasses01"), find(ItemManager.outfit.dressupItems, "glasses01"));
        assertTrue(worn(ItemManager.outfit.dressupItems, "hat1"));
        ItemManager.outfit.renderCategory(girl, 1, bg);
        // The hat's back part is drawn in the extra slot, though only the hat was worn.
        assertDrawn("hat1back", "extra");
    }

    @Test
    public void theDefaultBackgroundIsGivenWhenNoneIsWorn() {
        wear("backgrounds017");
        assertEquals("backgrounds017", ItemManager.getBackground());
        // With no background piece worn, the default name is returned.
        ItemManager.outfit.dressupItems.removeIf(h -> h.item.slot.equals("backgrounds"));
        assertEquals("backgrounds01", ItemManager.getBackground());
    }

    @Test
    public void hatBacksAndRightHandColoursAreDrawn() {
        wear("color08");
        assertDrawn("color08_right", "nail_extra");
        wear("color07");
        assertDrawn("color07_right", "nail_extra");
        // Each of these hats must have a back image, drawn in the extra slot when the hat is worn.
        for (String hat : "hat1 hat2 hat3 hat4 hat08 hat015 head031 hat020 hat024 hat026 hat027".split(" ")) {
            wear(hat);
            assertDrawn(hat + "back", "extra");
        }
    }
}
