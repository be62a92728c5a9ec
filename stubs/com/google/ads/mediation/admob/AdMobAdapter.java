package com.google.ads.mediation.admob;

/** Stands in for the mobile-ads library's own network adapter, named when network extras are added to a request. */
public final class AdMobAdapter {
}
