package com.google.android.gms.internal.ads;

import java.util.List;

/** Adds four entries to a list. */
public final class yh {
    public static void a(List<String> list, String a, String b, String c, String d) {
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
    }
}
