/*
 * Orders ItemData by index in a shared list, so an ascending sort follows that list, except that
 * two hand items always rank -1, ahead of index 0.
 */
package com.mellevia.fashiongirl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HandItemComparator implements Comparator {
    public final List order;

    @Override
    public final int compare(Object o1, Object o2) {
        ItemData item1 = (ItemData) o1;
        ItemData item2 = (ItemData) o2;
        // indexOf yields -1 for items absent from the list, so they tie with the two forced hand
        // items.
        int rank1 = order.indexOf(item1);
        int rank2 = order.indexOf(item2);
        // These hand items always come first.
        if (item1.drawableName.equals("hand035") || item1.drawableName.equals("hand036")) {
            rank1 = -1;
        }
        if (item2.drawableName.equals("hand035") || item2.drawableName.equals("hand036")) {
            rank2 = -1;
        }
        return Integer.compare(rank1, rank2);
    }

    public HandItemComparator(ArrayList list) {
        order = list;
    }
}
