package com.android.billingclient.api;

/** Stands in for the billing library's purchases query task (never started: there is no store service). */
public final class c_2 {
    public c_2(b_2 client, androidx.fragment.app.u0_2 listener) {
    }
}
