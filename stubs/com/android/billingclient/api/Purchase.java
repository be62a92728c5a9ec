package com.android.billingclient.api;

import org.json.JSONObject;

/** Stands in for the billing library's purchase: c is its JSON, a() its token. Only a store makes one. */
public class Purchase {
    public JSONObject c = new JSONObject();

    public String a() {
        return c.optString("purchaseToken");
    }
}
