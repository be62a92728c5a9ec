package com.google.android.play.core.review;

/** Stands in for the in-app review library's ReviewInfo: what the request hands to the launch. */
public final class ReviewInfo {
}
