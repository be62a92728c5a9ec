/*
 * Loads the clothing catalogue from the raw XML resource `everything` and keeps the worn outfit as
 * static state that the UI edits through equip. The constructor reads four sections of that
 * resource: the items under `clothes`, the `connections` item pairs, the `conflicts` slot pairs
 * and the `defaults`, and it uses the defaults to fill the first outfit. equip first calls
 * canEquip, which adds or removes helper pieces, applies connections and conflicts, and toggles or
 * switches an item already in the slot. canEquip returns true only when equip should still append
 * the item, with any companions, to the list for its category. equip then applies the skin, gloves
 * and nail resets, syncs the lists and re-renders one group, numbered 1 dressup, 2 makeup, 3 nail
 * and 4 restaurant. Every static member reaches the lists filled by the constructor, so the class
 * must not be touched before App.appContext is set.
 */
package com.mellevia.fashiongirl;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ItemManager {
    /**
     * Worn items, split into dressupItems, makeupItems, nailItems and restaurantItems; canEquip,
     * equip and the apply methods edit these lists in place.
     */
    public static OutfitLayers outfit;

    /**
     * One entry per category element under `defaults`, built apart from the catalogue; it gives
     * the start outfit and the fallback background.
     */
    public static ArrayList<ItemData> defaults;
    /**
     * Each entry is a Pair whose first and second are catalogue ItemData looked up by drawable
     * name; a name missing from the catalogue leaves null there, and canEquip would fail on it.
     */
    public static ArrayList connections;
    /**
     * Each entry is a Pair of TextHolder slot names; equipping into either slot clears the other
     * slot.
     */
    public static ArrayList conflicts;
    /**
     * Catalogue in document order, holding only ItemData; findItem and the key searches return or
     * use the first match in this order.
     */
    public static ArrayList allItems;


    /**
     * Created when the class initializes. Fields 25 to 30 have no initializers and come before
     * this line, so the values the constructor assigns stay in place. The first use of any static
     * member therefore parses the XML.
     */
    public static final ItemManager instance = new ItemManager();



    /**
     * Parses the same raw resource once for each of the four sections. parseDocument returns null
     * on a parse or IO error, and the getDocumentElement call that follows would then throw.
     */
    public ItemManager() {
        outfit = new OutfitLayers();
        defaults = new ArrayList();
        connections = new ArrayList();
        conflicts = new ArrayList();
        allItems = new ArrayList();
        // Only the first `clothes` element is read; `category` and `categoryicons` are gathered
        // from all of its descendants, so nested elements count too.
        Document doc = parseDocument(App.appContext.getResources().openRawResource(R.raw.everything));
        Element root = (Element) doc.getDocumentElement()
                .getElementsByTagName("clothes").item(0);
        NodeList categories = root.getElementsByTagName("category");
        NodeList iconsList = root.getElementsByTagName("categoryicons");
        // getElementsByTagName searches all descendants, so every `item` anywhere inside a
        // category becomes one ItemData, in document order.
        for (int i = 0; i < categories.getLength(); i++) {
            Element current = (Element) categories.item(i);
            NodeList children = current.getElementsByTagName("item");
            for (int j = 0; j < children.getLength(); j++) {
                Element itemElement = (Element) children.item(j);
                ItemData data = new ItemData();
                data.setDrawableName(itemElement.getAttribute("name"));
                // A missing zindex attribute reads as an empty string, and parseInt then throws
                // NumberFormatException, which stops the whole load.
                data.setLayer(Integer.parseInt(itemElement.getAttribute("zindex")));
                if (current.hasAttribute("type")) {
                    data.category = current.getAttribute("type");
                } else {
                    //when the category type is not specified
                    //default to dressup type
                    data.category = "dressup";
                }
                // The slot is the category's name attribute. Icons are found by scanning every
                // categoryicons entry for each item, so the cost grows with items times icon
                // entries.
                String slot = current.getAttribute("name");
                NodeList icons = null;
                for (int k = 0; k < iconsList.getLength(); k++) {
                    Element iconsEntry = (Element) iconsList.item(k);
                    if (iconsEntry.getAttribute("name").equals(slot)) {
                        icons = iconsEntry.getElementsByTagName("item");
                        break;
                    }
                }
                // Icons are matched by position: item j of the category takes its key from item j
                // of the categoryicons entry with the same name. That entry must exist and have at
                // least as many items, or icons or item is null here.
                Element item = (Element) icons.item(j);
                data.setKey(item.getAttribute("name"));
                data.setSlot(current.getAttribute("name"));
                data.companion = false;


                // hidden is true only when canRemove is exactly "true" and false when the
                // attribute is absent. canEquip reads hidden to decide whether picking the worn
                // item again takes it off.
                if (current.hasAttribute("canRemove")) {
                    data.hidden = current.getAttribute("canRemove").equals("true") ? true : false;
                }else {
                    data.hidden = false;
                }
                allItems.add(data);
            }
        }
        //items that share their key with another item are marked as companions
        for (int i = 0; i < allItems.size(); i++) {
            ItemData item = (ItemData) allItems.get(i);
            int count = 0;
            for (int j = 0; j < allItems.size(); j++) {
                if (((ItemData) allItems.get(j)).getKey().equals(item.getKey())) {
                    count++;
                }
            }
            if (count >= 2) {
                for (int j = 0; j < allItems.size(); j++) {
                    if (((ItemData) allItems.get(j)).getKey().equals(item.getKey())) {
                        ((ItemData) allItems.get(j)).companion = true;
                    }
                }
            }
        }


        // Reads the connections section. Each pair uses only its first two `item` children; a pair
        // with fewer throws on the missing child.
        Document docConnections = parseDocument(App.appContext.getResources().openRawResource(R.raw.everything));
        Element connectionsRoot = (Element) docConnections.getDocumentElement()
                .getElementsByTagName("connections").item(0);
        NodeList pairList = connectionsRoot.getElementsByTagName("pair");
        for (int i = 0; i < pairList.getLength(); i++) {
            Element currentPair = (Element) pairList.item(i);
            Pair pair = new Pair();
            ItemData firstItem;
            ItemData secondItem;
            // The assignment expression evaluates to the attribute string, so findItem receives
            // the item's name. The result is null when no catalogue item has that name.
            firstItem = findItem(new ItemData().drawableName = ((Element) currentPair.getElementsByTagName("item").item(0)).getAttribute("name"));
            secondItem = findItem(new ItemData().drawableName = ((Element) currentPair.getElementsByTagName("item").item(1)).getAttribute("name"));
            pair.first = firstItem;
            pair.second = secondItem;
            connections.add(pair);
        }


        // Reads the conflicts section. Only the first two `category` children of each pair are
        // used, and their names are wrapped in TextHolder so they fit the same Pair type as
        // connections.
        Document docConflicts = parseDocument(App.appContext.getResources().openRawResource(R.raw.everything));
        Element conflictsRoot = (Element) docConflicts.getDocumentElement()
                .getElementsByTagName("conflicts").item(0);
        pairList = conflictsRoot.getElementsByTagName("pair");
        for (int i = 0; i < pairList.getLength(); i++) {
            Element currentPair = (Element) pairList.item(i);
            Pair pair = new Pair();
            TextHolder firstSlot = new TextHolder();
            TextHolder secondSlot = new TextHolder();
            firstSlot.value = ((Element) currentPair.getElementsByTagName("category").item(0)).getAttribute("name");
            secondSlot.value = ((Element) currentPair.getElementsByTagName("category").item(1)).getAttribute("name");
            pair.first = firstSlot;
            pair.second = secondSlot;
            conflicts.add(pair);
        }

        // Reads only the first `item` of each defaults category. Unlike catalogue items, a default
        // with no canRemove attribute gets hidden = true.
        Document docDefaults = parseDocument(App.appContext.getResources().openRawResource(R.raw.everything));
        Element defaultsRoot = (Element) docDefaults.getDocumentElement()
                .getElementsByTagName("defaults").item(0);
        NodeList defaultsList = defaultsRoot.getElementsByTagName("category");
        Element defaultsCategory = null;
        for (int i = 0; i < defaultsList.getLength(); i++) {
            defaultsCategory = (Element) defaultsList.item(i);
            Element item = (Element) defaultsCategory.getElementsByTagName("item").item(0);
            ItemData defaultItem = new ItemData();
            defaultItem.setDrawableName(item.getAttribute("name"));
            defaultItem.setSlot(defaultsCategory.getAttribute("name"));
            if (defaultsCategory.hasAttribute("type")) {
                defaultItem.category = defaultsCategory.getAttribute("type");
            } else {
                defaultItem.category = "dressup";
            }
            defaultItem.setLayer(Integer.parseInt(item.getAttribute("zindex")));
            if (defaultsCategory.hasAttribute("canRemove")) {
                boolean canRemove = defaultsCategory.getAttribute("canRemove").equals("true") ? true : false;
                defaultItem.hidden = canRemove;
            }else {
                defaultItem.hidden = true;
            }
            defaults.add(defaultItem);
        }

        //defaults take the companion flag of the matching item
        for (int i = 0; i < defaults.size(); i++) {
            //check if default item has a counterpart
            for (int j = 0; j < allItems.size(); j++) {
                // Copies the companion flag from the first catalogue item with the same drawable
                // name; a default with no match keeps the ItemData default.
                if (((ItemData) defaults.get(i)).getDrawableName().equals(((ItemData) allItems.get(j)).getDrawableName())) {
                    ((ItemData) defaults.get(i)).companion = ((ItemData) allItems.get(j)).isCompanion();
                    break;
                }
            }
        }

        // The start outfit holds the catalogue ItemData found by name, not the default object
        // built above, so its layer, key and slot come from the catalogue. A default name missing
        // from the catalogue makes catalogueItem null, and the getCategory call throws.
        for (int i = 0; i < defaults.size(); i++) {
            ItemData catalogueItem = findItem(((ItemData) defaults.get(i)).getDrawableName());
            ItemHolder holder = new ItemHolder(catalogueItem);
            // A category other than the four names listed is not added to any list.
            if (catalogueItem.getCategory().equals("dressup")) {
                outfit.dressupItems.add(holder);
            } else if (catalogueItem.getCategory().equals("makeup")) {
                outfit.makeupItems.add(holder);
            } else if (catalogueItem.getCategory().equals("nail")) {
                outfit.nailItems.add(holder);
            }else if (catalogueItem.getCategory().equals("restaurant")) {
                outfit.restaurantItems.add(holder);
            }
        }
    }

    /**
     * Applies a selection made in the UI. canEquip may already change the outfit and returns
     * whether the item still needs adding. The skin, gloves and nail steps below run whatever
     * canEquip returned, so selecting an item that is already worn still triggers them. The outfit
     * is synced and then redrawn in the group for the item's category.
     */
    public static void equip(FrameLayout layout, ItemData item, ImageView backgroundImage) {
        if (canEquip(item)) {

            ItemHolder holder = new ItemHolder(item);
            // A companion also brings in the catalogue items that share its key: dressup adds its
            // makeup items, and makeup adds its dressup items. Nail adds its dressup items, and
            // restaurant adds nothing extra. A companion in any other category is not added at
            // all.
            if (item.isCompanion()) {
                //if item is dressup, find and add its makeup counterpart
                if (item.getCategory().equals("dressup")) {
                    // Every makeup item with the same key is added, so a key shared by several
                    // makeup items adds all of them.
                    outfit.dressupItems.add(holder);
                    for (int j = 0; j < allItems.size(); j++) {
                        if (((ItemData) allItems.get(j)).getKey().equals(item.getKey()) && ((ItemData) allItems.get(j)).getCategory().equals("makeup")) {
                            outfit.makeupItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                        }
                    }
                }//if item is makeup, find and add its dressup counterpart
                else if (item.getCategory().equals("makeup")) {
                    outfit.makeupItems.add(holder);
                    for (int j = 0; j < allItems.size(); j++) {
                        if (((ItemData) allItems.get(j)).getKey().equals(item.getKey()) && ((ItemData) allItems.get(j)).getCategory().equals("dressup")) {
                            outfit.dressupItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                        }
                    }
                } else if (item.getCategory().equals("nail")) {
                    outfit.nailItems.add(holder);
                    for (int j = 0; j < allItems.size(); j++) {
                        if (((ItemData) allItems.get(j)).getKey().equals(item.getKey()) && ((ItemData) allItems.get(j)).getCategory().equals("dressup")) {
                            outfit.dressupItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                        }
                    }
                }else if (item.getCategory().equals("restaurant")) {
                    outfit.restaurantItems.add(holder);
                }
            } else {
                // A non-companion goes to restaurantItems or else to dressupItems, so
                // non-companion makeup and nail items also land in the dressup list.
                if (item.getCategory().equals("restaurant")) {
                    outfit.restaurantItems.add(holder);
                }else {
                    outfit.dressupItems.add(holder);
                }
            }
        }
        // The group number passed matches the item's category in the same mapping the final render
        // uses (2 makeup, 1 dressup, 3 nail).
        if (item.getSlot().equals("skin") && item.getCategory().equals("makeup")) {
            //a new skin resets the makeup to the nude defaults
            applyNudeMakeup(layout, 2, backgroundImage);
        }else if (item.getSlot().equals("skin") && item.getCategory().equals("dressup")) {
            applyNudeMakeup(layout, 1, backgroundImage);
        }else if( item.getSlot().equals("skin") && item.getCategory().equals("nail")) {
            applyNudeMakeup(layout, 3, backgroundImage);
        }

        // This runs after canEquip, so nail holders are reset to color07 and nail_color7 while the
        // gloves themselves stay worn.
        if (item.getSlot().equals("gloves")) {
            //when you equip new gloves, apply nail defaults
            applyNailDefaults(layout, 1, backgroundImage);
        }

        // Done after the gloves step above, so a nail item removes gloves and their gloves_extra
        // piece from dressup; i-- keeps the index on the element that shifted into place.
        if (item.getCategory().equals("nail")) {
            //remove gloves when nails are applied
            for (int i = 0; i < outfit.dressupItems.size(); i++) {
                String slot = ((ItemHolder) outfit.dressupItems.get(i)).item.getSlot();
                if (slot.equals("gloves") || slot.equals("gloves_extra") ) {
                    // Removal shifts later holders left, and the i-- that follows revisits this
                    // index.
                    outfit.dressupItems.remove(i);
                    i--;
                }
            }
        }

        // Sync runs before the render so the drawn group reflects the adjusted makeup list.
        outfit.syncMakeupItems();

        //redraw the category the item belongs to
        if (item.getCategory().equals("makeup")) {
            // Only the group of the equipped item is redrawn; the apply methods above already
            // rendered their own group.
            outfit.renderCategory(layout, 2, backgroundImage);
        }else if (item.getCategory().equals("dressup")) {
            outfit.renderCategory(layout, 1, backgroundImage);
        }else if (item.getCategory().equals("nail")) {
            outfit.renderCategory(layout, 3, backgroundImage);
        }else if (item.getCategory().equals("restaurant")) {
            outfit.renderCategory(layout, 4, backgroundImage);
        }
    }

    /**
     * Over the items of category, the first catalogue item seen in each slot gives that slot's
     * layer. The result is ordered by MapValueComparator over that slot-to-layer map.
     */
    public static TreeMap getZIndexes(String category) {
        // Keyed by slot; containsKey keeps the first catalogue item of each slot in document
        // order, so later items in the same slot do not change its layer.
        TreeMap map = new TreeMap();
        for (int i = 0; i < allItems.size(); i++) {
            if (((ItemData) allItems.get(i)).getCategory().equals(category)) {
                if (!map.containsKey(((ItemData) allItems.get(i)).getSlot())) {
                    map.put(((ItemData) allItems.get(i)).getSlot(), ((ItemData) allItems.get(i)).layer);
                }
            }
        }
        // The comparator is given the unsorted map so it can order slots by the layers stored
        // there; sorted receives the same entries in that order.
        MapValueComparator byLayer = new MapValueComparator(map);
        TreeMap sorted = new TreeMap(byLayer);
        sorted.putAll(map);
        return sorted;
    }

    /**
     * Linear search in document order that returns the first exact drawable-name match, or null.
     * The callers in this class wrap the result in an ItemHolder without checking for null, so the
     * names they pass must exist in the catalogue.
     */
    public static ItemData findItem(String drawableName) {
        for (int i = 0; i < allItems.size(); i++) {
            if (((ItemData) allItems.get(i)).getDrawableName().equals(drawableName)) {
                return ((ItemData) allItems.get(i));
            }
        }
        return null;
    }

    /**
     * Filters by slot first; an item whose category is "none" is returned for any requested
     * category. The list keeps catalogue order and is empty when nothing matches.
     */
    public static ArrayList getItemsByCategory(String slot, String category) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < allItems.size(); i++) {
            if (((ItemData) allItems.get(i)).getSlot().equals(slot)) {
                // The "none" test lets one item appear in the lists of every category for its
                // slot.
                if (((ItemData) allItems.get(i)).getCategory().equals(category) || ((ItemData) allItems.get(i)).getCategory().equals("none")) {
                    list.add(((ItemData) allItems.get(i)));
                }
            }
        }
        return list;
    }

    /**
     * Prepares the outfit for toEquip and returns false when it has already dealt with the request
     * itself: a locked slot, a toggle, or a switch in place. It returns true only when equip
     * should append a new holder. The order matters. Helper pieces are handled first, then
     * connections (which can lock the slot), then conflicts, and finally whatever already occupies
     * toEquip's slot.
     */
    public static boolean canEquip(ItemData toEquip) {
        boolean check;
        //some items need an extra back or left/right part, which is swapped here

        ItemData extra;
        // Pass one removes the `back` piece of every listed hat now worn and records that hat's
        // name. A back piece is then added only when toEquip is a listed hat whose back was not
        // just removed. Example: wearing hat2 with hat2back and picking hat3 removes hat2back and
        // adds hat3back; picking hat2 again only removes hat2back.
        if (toEquip.getSlot().equals("head_accessory")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.dressupItems.size(); i++) {
                String name = ((ItemHolder) outfit.dressupItems.get(i)).item.getDrawableName();
                // matches requires the whole name to equal one of the alternatives, so hat10 does
                // not count as hat1.
                if (name.matches("hat1|hat2|hat3|hat4|hat08|hat015|head031|hat020|hat024|hat026|hat027")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("back"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }

            // The back piece is a synthetic ItemData outside the catalogue, with its key equal to
            // its name, layer 5 and slot "extra".
            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().matches("hat1|hat2|hat3|hat4|hat08|hat015|head031|hat020|hat024|hat026|hat027")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "back");
                extra.setLayer(5);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "back");
                extra.setSlot("extra");
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }

        // Same toggle pattern as hats for costume01, with a back piece at layer 5 in slot
        // party_extra.
        if (toEquip.getSlot().equals("party")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.dressupItems.size(); i++) {
                String name = ((ItemHolder) outfit.dressupItems.get(i)).item.getDrawableName();
                if (name.matches("costume01")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("back"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }

            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().matches("costume01")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "back");
                extra.setLayer(5);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "back");
                extra.setSlot("party_extra");
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }


        // Same toggle pattern for hand035 and hand036, but the piece is a `_left` part at layer 12
        // in slot gloves_extra; the nail path in equip removes that slot again.
        if (toEquip.getSlot().equals("gloves")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.dressupItems.size(); i++) {
                String name = ((ItemHolder) outfit.dressupItems.get(i)).item.getDrawableName();
                if (name.matches("hand035|hand036")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("_left"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }

            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().matches("hand035|hand036")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "_left");
                extra.setLayer(12);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "_left");
                extra.setSlot("gloves_extra");
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }

        // Same toggle pattern for coats017, with a back piece at layer 4 in slot coat_extra.
        if (toEquip.getSlot().equals("coat")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.dressupItems.size(); i++) {
                String name = ((ItemHolder) outfit.dressupItems.get(i)).item.getDrawableName();
                if (name.matches("coats017")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("back"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }
            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().matches("coats017")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "back");
                extra.setLayer(4);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "back");
                extra.setSlot("coat_extra");
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }

        // Scans nailItems but removes from dressupItems: each worn nail name containing "color"
        // has its `_right` piece taken out of the dressup list. contains is a substring test, so
        // any name with "color" in it qualifies.
        if (toEquip.getSlot().equals("nail_color")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.nailItems.size(); i++) {
                String name = ((ItemHolder) outfit.nailItems.get(i)).item.getDrawableName();
                if (name.contains("color")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("_right"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }
            // A new `_right` piece is added only for a name containing "color" whose piece was not
            // just removed; any remaining nail_extra holder is cleared first, so at most one such
            // piece is added per call.
            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().contains("color")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "_right");
                extra.setLayer(12);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "_right");
                extra.setSlot("nail_extra");
                //remove the previous nail extra
                for (int i = 0; i < outfit.dressupItems.size(); i++) {
                    // All three nail slot types share nail_extra, so picking from any of them
                    // replaces the right-hand piece of another.
                    if (((ItemHolder) outfit.dressupItems.get(i)).item.getSlot().equals("nail_extra")) {
                        outfit.dressupItems.remove(i);
                    }
                }
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }

        // Same pattern as nail_color, matching "ready" as a substring; the slot guard keeps
        // ready_square items out even though their names also contain "ready".
        if (toEquip.getSlot().equals("nail_ready")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.nailItems.size(); i++) {
                String name = ((ItemHolder) outfit.nailItems.get(i)).item.getDrawableName();
                if (name.contains("ready")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("_right"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }
            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().contains("ready")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "_right");
                extra.setLayer(12);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "_right");
                extra.setSlot("nail_extra");
                //remove the previous nail extra
                for (int i = 0; i < outfit.dressupItems.size(); i++) {
                    if (((ItemHolder) outfit.dressupItems.get(i)).item.getSlot().equals("nail_extra")) {
                        outfit.dressupItems.remove(i);
                    }
                }
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }

        // Same pattern for slot ready_square, matching the substring "ready_square".
        if (toEquip.getSlot().equals("ready_square")) {
            Hashtable table = new Hashtable();
            for (int i = 0; i < outfit.nailItems.size(); i++) {
                String name = ((ItemHolder) outfit.nailItems.get(i)).item.getDrawableName();
                if (name.contains("ready_square")) {
                    for (int j = 0; j < outfit.dressupItems.size(); j++) {
                        if (((ItemHolder) outfit.dressupItems.get(j)).item.getDrawableName().equals(name.concat("_right"))) {
                            outfit.dressupItems.remove(j);
                            table.put(name, true);
                        }
                    }
                }
            }
            if (!table.containsKey(toEquip.getDrawableName()) && toEquip.getDrawableName().contains("ready_square")) {
                extra = new ItemData();
                extra.setDrawableName(toEquip.getDrawableName() + "_right");
                extra.setLayer(12);
                extra.setDressupCategory();
                extra.setKey(toEquip.getDrawableName() + "_right");
                extra.setSlot("nail_extra");
                //remove the previous nail extra
                for (int i = 0; i < outfit.dressupItems.size(); i++) {
                    if (((ItemHolder) outfit.dressupItems.get(i)).item.getSlot().equals("nail_extra")) {
                        outfit.dressupItems.remove(i);
                    }
                }
                outfit.dressupItems.add(new ItemHolder(extra));
            }
        }


        // Only the first pair whose first item is toEquip is applied, because of the break below.
        // That pair is handled before its lock check, so equipping a pair's first item never locks
        // itself.
        for (int i = 0; i < connections.size(); i++) {
            Pair pair = (Pair) connections.get(i);
            // Its partner replaces the item of the first dressup holder in the partner's slot,
            // keeping the holder's position, or is appended when no holder has that slot.
            if (((ItemData) pair.getFirst()).getDrawableName().equals(toEquip.getDrawableName())) {
                boolean pairedItemAdded = false;

                //put the paired item into its slot, or add it if the slot is empty
                for (int j = 0; j < outfit.dressupItems.size(); j++) {
                    if (((ItemHolder) outfit.dressupItems.get(j)).item.getSlot().equals(((ItemData) pair.getSecond()).getSlot())) {
                        pairedItemAdded = true;
                        ((ItemHolder) outfit.dressupItems.get(j)).setItem((ItemData) pair.getSecond());
                        break;
                    }
                }
                if (!pairedItemAdded) {
                    outfit.dressupItems.add(new ItemHolder((ItemData) pair.getSecond()));
                }
                break;
            }
            // Equipping into the partner's slot is refused while any dressup holder has the first
            // item's key, and canEquip returns at once, so conflicts and the slot logic below are
            // skipped.
            if (((ItemData) pair.getSecond()).getSlot().equals(toEquip.getSlot())) {
                //the slot stays locked while the first item of the pair is worn
                for (int j = 0; j < outfit.dressupItems.size(); j++) {
                    if (((ItemHolder) outfit.dressupItems.get(j)).item.getKey().equals(((ItemData) pair.getFirst()).getKey())) {
                        check = false;
                        return check;
                    }
                }
            }
        }

        // Conflicts work in both directions. The opposite slot is cleared from the dressup, nail
        // and restaurant lists but not from makeupItems, and j-- revisits each index after a
        // removal.
        for (int i = 0; i < conflicts.size(); i++) {
            // A pair may match on both sides when it names the same slot twice; both blocks then
            // run.
            if (((TextHolder) ((Pair) conflicts.get(i)).getFirst()).getValue().equals(toEquip.getSlot())) {
                //remove from dressup list
                for (int j = 0; j < outfit.dressupItems.size(); j++) {
                    if (((ItemHolder) outfit.dressupItems.get(j)).item.getSlot().equals(((TextHolder) ((Pair) conflicts.get(i)).getSecond()).getValue())) {
                        outfit.dressupItems.remove(j);
                        j--;
                    }
                }
                //remove from nail list
                for (int j = 0; j < outfit.nailItems.size(); j++) {
                    if (((ItemHolder) outfit.nailItems.get(j)).item.getSlot().equals(((TextHolder) ((Pair) conflicts.get(i)).getSecond()).getValue())) {
                        outfit.nailItems.remove(j);
                        j--;
                    }
                }
                //remove from restaurant list
                for (int j = 0; j < outfit.restaurantItems.size(); j++) {
                    if (((ItemHolder) outfit.restaurantItems.get(j)).item.getSlot().equals(((TextHolder) ((Pair) conflicts.get(i)).getSecond()).getValue())) {
                        outfit.restaurantItems.remove(j);
                        j--;
                    }
                }
            }
            if (((TextHolder) ((Pair) conflicts.get(i)).getSecond()).getValue().equals(toEquip.getSlot())) {
                for (int j = 0; j < outfit.dressupItems.size(); j++) {

                    if (((ItemHolder) outfit.dressupItems.get(j)).item.getSlot().equals(((TextHolder) ((Pair) conflicts.get(i)).getFirst()).getValue())) {
                        outfit.dressupItems.remove(j);
                        j--;
                    }
                }
                //remove from nail list
                for (int j = 0; j < outfit.nailItems.size(); j++) {
                    if (((ItemHolder) outfit.nailItems.get(j)).item.getSlot().equals(((TextHolder) ((Pair) conflicts.get(i)).getFirst()).getValue())) {
                        outfit.nailItems.remove(j);
                        j--;
                    }
                }

                //remove from restaurant list
                for (int j = 0; j < outfit.restaurantItems.size(); j++) {
                    if (((ItemHolder) outfit.restaurantItems.get(j)).item.getSlot().equals(((TextHolder) ((Pair) conflicts.get(i)).getFirst()).getValue())) {
                        outfit.restaurantItems.remove(j);
                        j--;
                    }
                }
            }

        }


        // Restaurant items are compared only with restaurantItems, and all other categories only
        // with dressupItems, so a makeup or nail item already in its own list does not count as
        // occupying the slot here.
        if (toEquip.getCategory().equals("restaurant")) {
            //an item already in the slot is either removed again or switched
            for (int i = 0; i < outfit.restaurantItems.size(); i++) {
                // Only the first restaurant holder in the slot decides the outcome, because every
                // branch under it returns.
                if (((ItemHolder) outfit.restaurantItems.get(i)).item.getSlot().equals(toEquip.getSlot())) {
                    // Picking the worn item again removes it only when it is hidden (canRemove
                    // "true"); either way false stops equip from adding it again.
                    if (((ItemHolder) outfit.restaurantItems.get(i)).item.getKey().equals(toEquip.getKey())) {
                        if (toEquip.isHidden()) {
                            outfit.restaurantItems.remove(i);
                        }
                        return false;
                    } else {
                        //switch item
                        for (int j = 0; j < outfit.restaurantItems.size(); j++) {
                            // Switching clears every restaurant holder in the slot, then adds all
                            // restaurant catalogue items with toEquip's key. That is why false is
                            // returned: equip must not add a second copy.
                            if (((ItemHolder) outfit.restaurantItems.get(j)).item.getSlot().equals(toEquip.getSlot())) {
                                outfit.restaurantItems.remove(j);
                                j--;
                            }
                        }
                        for (int j = 0; j < allItems.size(); j++) {
                            if (((ItemData) allItems.get(j)).getKey().equals(toEquip.getKey()) && ((ItemData) allItems.get(j)).getCategory().equals("restaurant")) {
                                outfit.restaurantItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                            }
                        }
                        check = false;
                        return check;
                    }
                }
            }
        }else {
            // First dressup holder in the slot decides the outcome; if no holder has the slot, the
            // loop ends and true is returned.
            for (int i = 0; i < outfit.dressupItems.size(); i++) {
                if (((ItemHolder) outfit.dressupItems.get(i)).item.getSlot().equals(toEquip.getSlot())) {
                    // Same key means the worn item was picked again; it stays worn unless hidden
                    // is true.
                    if (((ItemHolder) outfit.dressupItems.get(i)).item.getKey().equals(toEquip.getKey())) {
                        // Taking it off also removes the first makeup holder with the same key, so
                        // a companion pair leaves together.
                        if (toEquip.isHidden()) {
                            //hide Item...and hide any counterpart found.
                            outfit.dressupItems.remove(i);
                            for (int j = 0; j < outfit.makeupItems.size(); j++) {
                                if (((ItemHolder) outfit.makeupItems.get(j)).item.getKey().equals(toEquip.getKey())) {
                                    outfit.makeupItems.remove(j);
                                    break;
                                }
                            }
                            // Only the first nail holder with the key is removed. For the three
                            // nail slot types the defaults color07 and nail_color7 are put back so
                            // the hands are not left bare.
                            for (int j = 0; j < outfit.nailItems.size(); j++) {
                                if (((ItemHolder) outfit.nailItems.get(j)).item.getKey().equals(toEquip.getKey())) {
                                    outfit.nailItems.remove(j);

                                // These names must exist in the catalogue, since the holders are
                                // built from findItem without a null check.
                                if (toEquip.getSlot().equals("nail_color") || toEquip.getSlot().equals("nail_ready") || toEquip.getSlot().equals("ready_square")) {
                                    //equip default

                                    ItemData defaultColor = findItem("color07");
                                    ItemHolder colorHolder = new ItemHolder(defaultColor);
                                    ItemData defaultNail = findItem("nail_color7");
                                    ItemHolder nailHolder = new ItemHolder(defaultNail);

                                    outfit.dressupItems.add(colorHolder);
                                    outfit.nailItems.add(nailHolder);
                                }

                                    return false;
                                }
                            }
                            // Reached when no nail holder shares the key; the removals above still
                            // stand.
                            return false;
                        } else {
                            return false;
                        }
                    } else {
                        // A companion switch empties the slot in the dressup, makeup and nail
                        // lists and then adds every catalogue item with the new key to its
                        // category's list. A non-companion only swaps the item inside the existing
                        // holder, keeping its list position.
                        if (toEquip.isCompanion()) {
                            //remove all items in the same slot before adding the new ones
                            for (int j = 0; j < outfit.dressupItems.size(); j++) {
                                if (((ItemHolder) outfit.dressupItems.get(j)).item.getSlot().equals(toEquip.getSlot())) {
                                    outfit.dressupItems.remove(j);
                                    j--;
                                }
                            }
                            for (int j = 0; j < outfit.makeupItems.size(); j++) {
                                if (((ItemHolder) outfit.makeupItems.get(j)).item.getSlot().equals(toEquip.getSlot())) {
                                    outfit.makeupItems.remove(j);
                                    j--;
                                }
                            }
                            for (int j = 0; j < outfit.nailItems.size(); j++) {
                                if (((ItemHolder) outfit.nailItems.get(j)).item.getSlot().equals(toEquip.getSlot())) {
                                    outfit.nailItems.remove(j);
                                    j--;
                                }
                            }

                            // Restaurant items sharing the key are not added here, because only
                            // the three lists named below are handled.
                            for (int j = 0; j < allItems.size(); j++) {
                                if (((ItemData) allItems.get(j)).getKey().equals(toEquip.getKey())) {
                                    if (((ItemData) allItems.get(j)).getCategory().equals("dressup")) {
                                        outfit.dressupItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                                    } else if (((ItemData) allItems.get(j)).getCategory().equals("makeup")) {
                                        outfit.makeupItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                                    } else if (((ItemData) allItems.get(j)).getCategory().equals("nail")) {
                                        outfit.nailItems.add(new ItemHolder(((ItemData) allItems.get(j))));
                                    }
                                }
                            }
                        } else {
                            ((ItemHolder) outfit.dressupItems.get(i)).setItem(toEquip);
                        }
                        // All switch paths return false because the new items are already in
                        // place.
                        return false;
                    }
                }
            }
        }
        // Reached when no lock applied and nothing occupied the slot in the list checked above.
        // Example: a first top chosen while no dressup holder has its slot returns true, and equip
        // appends it.
        check = true;
        return check;
    }

    /**
     * The worn item in slot "backgrounds" wins, then the first default with that slot; the result
     * is null when neither exists.
     */
    public static String getBackground() {
        String background = null;
        for (int i = 0; i < outfit.dressupItems.size(); i++) {
            if (((ItemHolder) outfit.dressupItems.get(i)).item.getSlot().equals("backgrounds")) {
                background = ((ItemHolder) outfit.dressupItems.get(i)).item.getDrawableName();
                return background;
            }
        }
        // Reached only when no background is worn; defaults are scanned in document order.
        for (int i = 0; i < defaults.size(); i++) {
            if (((ItemData) defaults.get(i)).getSlot().equals("backgrounds")) {
                background = ((ItemData) defaults.get(i)).getDrawableName();
                break;
            }
        }
        return background;
    }

    /**
     * Returns null after logging when the parser cannot be built, the XML is malformed or reading
     * fails. The constructor uses the result without checking it.
     */
    public static Document parseDocument(InputStream stream) {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuild;
        Document document = null;
        // try-with-resources closes the stream on every path, including after an exception.
        try (InputStream in = stream) {
            docBuild = docFactory.newDocumentBuilder();
            // `in` and `stream` refer to the same object, so the parser reads the stream that is
            // closed afterwards.
            document = docBuild.parse(new InputSource(stream));
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        }
        return document;
    }

    //finds and returns the dressup item that has the same key as the given item.
    public static ItemData findDressupItem(ItemData makeupItem) {
        // Scans the catalogue in document order and returns the first dressup match; null when no
        // dressup item has that key.
        for (int i = 0; i < allItems.size(); i++) {
            if (((ItemData) allItems.get(i)).getKey().equals(makeupItem.getKey())) {
                if (((ItemData) allItems.get(i)).getCategory().equals("dressup")) {
                    return ((ItemData) allItems.get(i));
                }
            }
        }
        return null;
    }


    /**
     * group is the render group passed to renderCategory. This clears every face slot from the dressup
     * and makeup lists, then adds nude_lips to dressup and nude_lips_large to makeup.
     */
    public static void applyNudeMakeup(FrameLayout layout, int group, ImageView backgroundImage) {

        //remove all face makeup, then add the nude lips defaults
            for (int j = 0; j < outfit.dressupItems.size(); j++) {
                // Clears nine face slots from dressupItems and then from makeupItems; j-- revisits
                // each index after a removal so neighbouring matches are not skipped.
                String slot = ((ItemHolder) outfit.dressupItems.get(j)).item.getSlot();
                if (slot.equals("eyebrow") || slot.equals("eyeliner")
                        || slot.equals("mascara") || slot.equals("lips")
                        || slot.equals("blush") || slot.equals("eyeshadow")
                        || slot.equals("lens") || slot.equals("crystal")
                        || slot.equals("tattoo")) {
                    outfit.dressupItems.remove(j);
                    j--;
                }
            }

            for (int j = 0; j < outfit.makeupItems.size(); j++) {
                String slot = ((ItemHolder) outfit.makeupItems.get(j)).item.getSlot();
                if (slot.equals("eyebrow") || slot.equals("eyeliner")
                        || slot.equals("mascara") || slot.equals("lips")
                        || slot.equals("blush") || slot.equals("eyeshadow")
                        || slot.equals("lens") || slot.equals("crystal")
                        || slot.equals("tattoo")) {
                    outfit.makeupItems.remove(j);
                    j--;
                }
            }

            // Both lip defaults must exist in the catalogue, since the holders are built without a
            // null check; they are added whatever was removed above.
            ItemData nudeLips = findItem("nude_lips");
            ItemHolder lipsHolder = new ItemHolder(nudeLips);

            ItemData nudeLipsLarge = findItem("nude_lips_large");
            ItemHolder largeLipsHolder = new ItemHolder(nudeLipsLarge);

            outfit.dressupItems.add(lipsHolder);
            outfit.makeupItems.add(largeLipsHolder);

        // The group is rendered before the makeup and nail lists are synced; equip syncs and
        // renders once more afterwards.
        outfit.renderCategory(layout, group, backgroundImage);
        outfit.syncMakeupItems();
        outfit.syncNailItems();
    }

    /**
     * Resets the hands to the default nail. Nail slots are removed from dressupItems, including
     * the nail_extra piece that canEquip creates, and from nailItems, where nail_extra is not
     * checked. Then color07 goes to dressup and nail_color7 to the nail list. Both names must
     * exist in the catalogue. Like applyNudeMakeup, it renders the given group before syncing.
     */
    public static void applyNailDefaults(FrameLayout layout, int group, ImageView backgroundImage) {


        // i-- after each removal keeps the index on the element that shifted into place.
        for (int i = 0; i < outfit.dressupItems.size(); i++) {
            String slot = ((ItemHolder) outfit.dressupItems.get(i)).item.getSlot();
            if (slot.equals("nail_color") || slot.equals("nail_ready") ||
                slot.equals("nail_knuckle") || slot.equals("nail_ring") ||
                slot.equals("nail_extra") || slot.equals("ready_square"))  {
                outfit.dressupItems.remove(i);
                i--;
            }
        }

        // nail_extra is left out of this list because canEquip adds those pieces only to
        // dressupItems.
        for (int i = 0; i < outfit.nailItems.size(); i++) {
            String slot = ((ItemHolder) outfit.nailItems.get(i)).item.getSlot();
            if (slot.equals("nail_color") || slot.equals("nail_ready") ||
                    slot.equals("nail_knuckle") || slot.equals("nail_ring")
                    || slot.equals("ready_square"))  {
                outfit.nailItems.remove(i);
                i--;
            }
        }

        // Holders are rebuilt from the catalogue on every call, so the defaults are always the
        // catalogue's color07 and nail_color7.
        ItemData defaultColor = findItem("color07");
        ItemHolder colorHolder = new ItemHolder(defaultColor);
        ItemData defaultNail = findItem("nail_color7");
        ItemHolder nailHolder = new ItemHolder(defaultNail);

        outfit.dressupItems.add(colorHolder);
        outfit.nailItems.add(nailHolder);

        // equip passes group 1 here after gloves are equipped, so the dressup group is redrawn
        // with the default nails.
        outfit.renderCategory(layout, group, backgroundImage);
        outfit.syncMakeupItems();
        outfit.syncNailItems();
    }


}
