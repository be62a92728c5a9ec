package com.android.billingclient.api;

import org.json.JSONObject;

/** Stands in for the billing library's product details: a is the JSON text, b the JSON, a() the type. Only a store makes one. */
public class SkuDetails {
    public String a = "{}";
    public JSONObject b = new JSONObject();

    public String a() {
        return b.optString("type");
    }
}
