package com.google.android.gms.internal.ads;

/** Stands in for the billing library's consume parameters: o is the purchase token. */
public class oj0 {
    public String o;
}
