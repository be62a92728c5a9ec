/*
 * Returns a negative, zero or positive result from the two items' ranks, so an ascending sort
 * places them by rank; the comparator keeps a reference to the caller's list rather than a copy.
 */
package com.mellevia.fashiongirl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts ItemData items by their index in the given list. Listed bottoms override that index with
 * fixed ranks.
 */
public final class ItemOrderComparator implements Comparator {
    public final List order;

    @Override
    public final int compare(Object o1, Object o2) {
        ItemData item1 = (ItemData) o1;
        ItemData item2 = (ItemData) o2;
        // indexOf returns -1 for an item missing from the list, the same rank as bottom0122.
        int rank1 = order.indexOf(item1);
        int rank2 = order.indexOf(item2);
        // Certain bottoms get a fixed rank in place of their list position.
        if (item1.drawableName.equals("bottom0122")) {
            rank1 = -1;
        }
        if (item2.drawableName.equals("bottom0122")) {
            rank2 = -1;
        }
        // Each name matches at most one override, giving this order from first to last: bottom0127
        // to bottom0132 at -4, bottom0125 and 0126 at -3, bottom0123 and 0124 at -2, bottom0122 at
        // -1, then list positions.
        if (item1.drawableName.equals("bottom0123") || item1.drawableName.equals("bottom0124")) {
            rank1 = -2;
        }
        if (item2.drawableName.equals("bottom0123") || item2.drawableName.equals("bottom0124")) {
            rank2 = -2;
        }
        if (item1.drawableName.equals("bottom0125") || item1.drawableName.equals("bottom0126")) {
            rank1 = -3;
        }
        if (item2.drawableName.equals("bottom0125") || item2.drawableName.equals("bottom0126")) {
            rank2 = -3;
        }
        // Rank 2 ties bottom0118 and bottom0119 with the item at list index 2, so compare returns
        // 0 for that pair and the sort decides their order.
        if (item1.drawableName.equals("bottom0118") || item1.drawableName.equals("bottom0119")) {
            rank1 = 2;
        }
        if (item2.drawableName.equals("bottom0118") || item2.drawableName.equals("bottom0119")) {
            rank2 = 2;
        }
        if (item1.drawableName.equals("bottom0127") || item1.drawableName.equals("bottom0128")
                || item1.drawableName.equals("bottom0129") || item1.drawableName.equals("bottom0130")
                || item1.drawableName.equals("bottom0131") || item1.drawableName.equals("bottom0132")) {
            rank1 = -4;
        }
        if (item2.drawableName.equals("bottom0127") || item2.drawableName.equals("bottom0128")
                || item2.drawableName.equals("bottom0129") || item2.drawableName.equals("bottom0130")
                || item2.drawableName.equals("bottom0131") || item2.drawableName.equals("bottom0132")) {
            rank2 = -4;
        }
        return Integer.compare(rank1, rank2);
    }

    public ItemOrderComparator(ArrayList list) {
        order = list;
    }
}
