package com.mellevia.fashiongirl;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Orders keys by the values they map to in the map. Every value must be Comparable.
 */
public final class MapValueComparator implements Comparator<Object> {

    public final Map map;
    
    public MapValueComparator(TreeMap map) {
        this.map = map;
    }


    @Override
    public final int compare(Object keyA, Object keyB) {
        
        // If keyA is not in the map, compareTo is called on null and throws NullPointerException.
        int comp = ((Comparable)this.map.get(keyA)).compareTo((Comparable)this.map.get(keyB));

        // Equal values are never reported as equal, so no entry gets dropped.
        if (comp == 0) {
            return 1;
        } else {
            return comp;
        }
    }
}
