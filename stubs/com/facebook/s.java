package com.facebook;

import android.content.Context;

import java.util.HashSet;

/**
 * Stands in for the social SDK's settings holder: i is the application context, set at start by
 * com.facebook.internal.FacebookInitProvider; a is the set of enabled logging behaviours.
 */
public final class s {
    public static final HashSet<c0_2> a = new HashSet<>();
    public static Context i;
}
