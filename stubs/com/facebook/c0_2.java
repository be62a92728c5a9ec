package com.facebook;

/** Stands in for the social SDK's logging behaviour type. */
public final class c0_2 {
}
