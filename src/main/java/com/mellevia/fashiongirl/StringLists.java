package com.mellevia.fashiongirl;

import java.util.List;

/** Adds four entries to a list. */
public final class StringLists {
    public static void addAll(List<String> list, String a, String b, String c, String d) {
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
    }
}
