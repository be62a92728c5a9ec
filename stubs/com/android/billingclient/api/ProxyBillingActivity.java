package com.android.billingclient.api;

import android.app.Activity;

/** Stands in for the billing library's purchase screen; only a started purchase flow opens it, and none starts. */
public class ProxyBillingActivity extends Activity {
}
