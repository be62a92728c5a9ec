/*
 * Connects to the Play Billing service, looks up one in-app product and its purchases, starts a
 * purchase screen for that product, and records unlocked content in SharedPreferences. The three
 * static fields hold the shared state, so initBilling must run before any other billing method.
 * Its connection callback runs queryPurchases and then the product lookup. launchPurchaseFlow only
 * proceeds once isBillingReady sees a connected client and a non-empty skuDetailsList.
 * acknowledgePurchase handles a Purchase: it sends an acknowledgement and calls unlock when the
 * purchase is not yet acknowledged, and it may call relock. isUnlocked reads the integer flag that
 * unlock and relock write to the "myPref" preferences.
 */
package com.mellevia.fashiongirl;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.k9_2;
import com.google.android.gms.internal.ads.oj0;
import com.google.android.gms.internal.ads.zl1;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingHelper {

    /**
     * Shared client that every method here reads; it is null until initBilling assigns it, so
     * calling another billing method first fails on a null reference.
     */
    public static com.android.billingclient.api.b_2 billingClient;
    /**
     * Replaced on each initBilling call, and only read by acknowledgePurchase as the
     * acknowledgement response callback, so it is null before initialization.
     */
    public static androidx.fragment.app.t0_2 purchaseCallback;
    /**
     * Product details that launchPurchaseFlow depends on, and it only ever uses index 0; this
     * class only assigns null here, on failed lookups, so a non-empty list must come from
     * elsewhere before a purchase can start.
     */
    public static List<SkuDetails> skuDetailsList;

    public static void initBilling (final Context context) {
        // Assigned before the context null check, so a call with a null context still replaces the
        // shared callback before the exception is thrown.
        purchaseCallback = new androidx.fragment.app.t0_2();
        final androidx.fragment.app.u0_2 purchaseResponseCallback = new androidx.fragment.app.u0_2();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A new client replaces any earlier one on every call, so callers holding the old client
        // through the static field see the new instance.
        billingClient = new com.android.billingclient.api.b_2(true, context, purchaseResponseCallback);
        d2.b_2 startConnectionResponseCallback =
                new d2.b_2() {

                    public final void a(d2.d_2 setupBillingResponse) {
                        // Only a result whose field a is 0 goes on to read the product id and
                        // query anything; every other result, including the failed-bind result
                        // sent at the end of initBilling, does nothing further.
                        if (setupBillingResponse.a == 0) {

                            l8.f_2 mFirebaseRemoteConfig = l8.f_2.b();
                            List<String> skuList = new ArrayList<>();
                            // The product id comes from key "IAP_SKU"; an empty string falls back
                            // to "unlock_items", so exactly one id is queried.
                            String productId = mFirebaseRemoteConfig.c("IAP_SKU");
                            if (productId.equals("")) {productId = "unlock_items";}
                            skuList.add(productId);

                            // Purchases are queried before product details, on the same client,
                            // each with its own callback.
                            queryPurchases();

                            com.android.billingclient.api.b_2 billingClient = BillingHelper.billingClient;
                            zl1 querySkuResponseCallback = new zl1();

                            // When the client check fails, the cached product list is cleared,
                            // which keeps isBillingReady false until a later lookup fills it.
                            if (!billingClient.a()) {
                                d2.d_2 querySkuResponseResult = d2.i_2.a;
                                skuDetailsList = null;
                            } else if (TextUtils.isEmpty("inapp")) {
                                z4.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                                d2.d_2 querySkuResResult = d2.i_2.a;
                                skuDetailsList = null;
                            } else {
                                ArrayList skusList = new ArrayList(skuList);
                                ArrayList skusWrapped = new ArrayList();
                                Iterator skusWrappedIterator = skusList.iterator();

                                // Each id is checked and wrapped in d2.j_2 in order; an empty id
                                // throws IllegalArgumentException, which would escape the
                                // connection callback.
                                while(skusWrappedIterator.hasNext()) {
                                    String sku = (String)skusWrappedIterator.next();
                                    if (TextUtils.isEmpty(sku)) {
                                        throw new IllegalArgumentException("SKU must be set.");
                                    }

                                    skusWrapped.add(new d2.j_2(sku));
                                }

                                String querySkuType = "inapp";

                                // A null result from e() means the query could not be scheduled;
                                // d() is then called and the list is cleared so no stale product
                                // can be bought.
                                if (billingClient.e(new d2.q_2(billingClient, querySkuType, skusWrapped, querySkuResponseCallback), 30000L, new d2.u_2(0, querySkuResponseCallback), billingClient.b()) == null) {
                                    billingClient.d();
                                    skuDetailsList = null;
                                }

                            }
                        }
                    }
                };

        // Four connection states are handled: already connected, state 1 (logged as connecting),
        // state 3 (logged as closed for good), and any other state, which starts a new bind.
        if (billingClient.a()) {
            z4.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            startConnectionResponseCallback.a(d2.i_2.g);
        } else if (billingClient.a == 1) {
            z4.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
            startConnectionResponseCallback.a(d2.i_2.c);
        } else if (billingClient.a == 3) {
            z4.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            startConnectionResponseCallback.a(d2.i_2.h);
        } else {

            // The state is set to 1 before binding so a second initBilling during the bind takes
            // the "already connecting" branch instead of binding twice.
            billingClient.a = 1;
            d2.l_2 mServiceBroadcastReceiver = billingClient.d;
            d2.k_2 mAltServiceBroadcastReceiver = (d2.k_2)mServiceBroadcastReceiver.p;
            Context mAltContext = (Context)mServiceBroadcastReceiver.o;
            IntentFilter playBillingIntentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // Flag b guards the registration so the purchases-updated receiver is registered with
            // the context only once, even across repeated setups.
            if (!mAltServiceBroadcastReceiver.b) {
                android.content.BroadcastReceiver mPurchasesUpdatedReceiver = (d2.k_2)mAltServiceBroadcastReceiver.c.p;
                mAltContext.registerReceiver(mPurchasesUpdatedReceiver, playBillingIntentFilter);
                mAltServiceBroadcastReceiver.b = true;
            }

            z4.a_2.e("BillingClient", "Starting in-app billing setup.");
            // The connection object wraps the setup callback, so on a successful bind the callback
            // is not called here but is left to that connection object.
            billingClient.g = new d2.h_2(billingClient, startConnectionResponseCallback);
            Intent billingCheckIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            billingCheckIntent.setPackage("com.android.vending");
            PackageManager billingPackageManager = billingClient.e.getPackageManager();
            // Only the first matching service is considered, and it must belong to the Play Store
            // package and have a class name; otherwise the code falls through to the failure path
            // below.
            List billingResolveInfos = billingPackageManager.queryIntentServices(billingCheckIntent, 0);
            if (billingResolveInfos != null && !billingResolveInfos.isEmpty()) {
                ResolveInfo billingResolveInfo = (ResolveInfo)billingResolveInfos.get(0);
                ServiceInfo billingServiceInfo = billingResolveInfo.serviceInfo;
                if (billingServiceInfo != null) {
                    String servicePackageName = billingServiceInfo.packageName;
                    String serviceName = billingServiceInfo.name;
                    if ("com.android.vending".equals(servicePackageName) && serviceName != null) {
                        ComponentName component = new ComponentName(servicePackageName, serviceName);
                        Intent serviceIntent = new Intent(billingCheckIntent);
                        serviceIntent.setComponent(component);
                        serviceIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE; a true return means the bind was
                        // accepted and the method returns early.
                        if (billingClient.e.bindService(serviceIntent, billingClient.g, 1)) {
                            z4.a_2.e("BillingClient", "Service was bonded successfully.");
                            return;
                        } else {
                            z4.a_2.f("BillingClient", "Connection to Billing service is blocked.");
                        }
                    } else {
                        z4.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }

            // Every failure path (no matching service, wrong package, or refused bind) resets the
            // state to 0 so a later initBilling call can try again, then reports d2.i_2.b to the
            // callback.
            billingClient.a = 0;
            z4.a_2.e("BillingClient", "Billing service unavailable on device.");
            startConnectionResponseCallback.a(d2.i_2.b);

        }

    }

    /**
     * Purchases of type "inapp" are queried on the shared client; on a failed client check or a
     * failed schedule the static u0_2.n is called with z4.m_2.r instead of going through the local
     * callback.
     */
    public static void queryPurchases() {
        com.android.billingclient.api.b_2 billingClient = BillingHelper.billingClient;
        androidx.fragment.app.u0_2 queryPurchasesResponseCallback = new androidx.fragment.app.u0_2();
        String SkuType = "inapp";
        if (!billingClient.a()) {
            d2.d_2 queryPurchasesResponseResult = d2.i_2.a;
            z4.j_2 queryPurchasesResponseErrorLogger = z4.l_2.p;
            androidx.fragment.app.u0_2.n(z4.m_2.r);
        } else if (TextUtils.isEmpty(SkuType)) {
            z4.a_2.f("BillingClient", "Please provide a valid SKU type.");
            d2.d_2 queryPurchasesBothAPIBilling = d2.i_2.a;
            z4.j_2 errcbQueryPurchases = z4.l_2.p;
            androidx.fragment.app.u0_2.n(z4.m_2.r);
        } else {
            // A null result from e() means the task was not scheduled; d() is called before the
            // error path runs, matching the product lookup in initBilling.
            if (billingClient.e(new com.android.billingclient.api.c_2(billingClient, queryPurchasesResponseCallback), 30000L, new d2.t_2(0, queryPurchasesResponseCallback), billingClient.b()) == null) {
                billingClient.d();
                z4.j_2 errcbQueryPurchases = z4.l_2.p;
                androidx.fragment.app.u0_2.n(z4.m_2.r);
            }
        }

    }

    /**
     * Does nothing unless isBillingReady is true; otherwise it buys only the first cached product,
     * running the client checks in order and stopping at the first that fails, each failure being
     * reported through billingClient.c.
     */
    public static void launchPurchaseFlow(final MusicAwareActivity activity) {
        boolean mIAPReady = isBillingReady();
        if (mIAPReady) {
            final SkuDetails skuDetails = skuDetailsList.get(0);
            // The list is built with exactly one element here, so the empty check and the checks
            // for more than one item below can only matter if more products are added to it.
            final ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
            skuDetailsParamsList.add(skuDetails);
            if (skuDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            } else {
                Iterator skuDetailsNulliIterator = skuDetailsParamsList.iterator();

                while(skuDetailsNulliIterator.hasNext()) {
                    SkuDetails skuDetailsNull = (SkuDetails)skuDetailsNulliIterator.next();
                    if (skuDetailsNull == null) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                }

                if (skuDetailsParamsList.size() > 1) {
                    SkuDetails oldSkuDetails = (SkuDetails)skuDetailsParamsList.get(0);
                    String skuType = oldSkuDetails.a();
                    Iterator skusTypeICheckIterator = skuDetailsParamsList.iterator();

                    while(skusTypeICheckIterator.hasNext()) {
                        SkuDetails skuDetailsICheck = (SkuDetails)skusTypeICheckIterator.next();
                        // A "play_pass_subs" product on either side skips the comparison;
                        // otherwise every product must share the first one's type, for example
                        // "inapp" with "subs" throws.
                        if (!skuType.equals("play_pass_subs") && !skuDetailsICheck.a().equals("play_pass_subs") && !skuType.equals(skuDetailsICheck.a())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }

                    String mPackageName = oldSkuDetails.b.optString("packageName");
                    Iterator packagesCheckIterator = skuDetailsParamsList.iterator();

                    while(packagesCheckIterator.hasNext()) {
                        SkuDetails skuDetailsPackageCheck = (SkuDetails)packagesCheckIterator.next();
                        if (!skuType.equals("play_pass_subs") && !skuDetailsPackageCheck.a().equals("play_pass_subs") && !mPackageName.equals(skuDetailsPackageCheck.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }

                final d2.c_2 launchBillingParams = new d2.c_2();
                // Field a becomes true when the first product has a non-empty packageName, since
                // XOR with true negates isEmpty(); that alone requires billingClient.j further
                // down.
                launchBillingParams.a = skuDetailsParamsList.get(0).b.optString("packageName").isEmpty() ^ true;
                launchBillingParams.b = null;
                launchBillingParams.d = null;
                launchBillingParams.c = null;
                launchBillingParams.e = 0;
                launchBillingParams.f = skuDetailsParamsList;
                launchBillingParams.g = false;

                d2.d_2 launchBillingFlowResult;
                final com.android.billingclient.api.b_2 billingClient = BillingHelper.billingClient;
                // The labelled block lets each failure path break out once it has set
                // launchBillingFlowResult and reported it, skipping the success assignment at the
                // end.
                l_1: {
                    if (!billingClient.a()) {
                        launchBillingFlowResult = d2.i_2.h;
                        billingClient.c(launchBillingFlowResult);
                    } else {
                        final ArrayList skuDetailsParamsListParam = new ArrayList();
                        skuDetailsParamsListParam.addAll(launchBillingParams.f);
                        final SkuDetails skuDetailsParam = (SkuDetails)skuDetailsParamsListParam.get(0);
                        final String newSkuTypeParam = skuDetailsParam.a();
                        // Checks run in a fixed order: subscription support, extra buy-intent
                        // parameters, then multi-item support; each failure sends a different
                        // d2.i_2 result to c().
                        if (newSkuTypeParam.equals("subs") && !billingClient.h) {
                            z4.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                            launchBillingFlowResult = d2.i_2.j;
                            billingClient.c(launchBillingFlowResult);
                        } else if ((launchBillingParams.g || launchBillingParams.b != null || launchBillingParams.d != null
                                || launchBillingParams.e != 0 || launchBillingParams.a) && !billingClient.j) {
                            // Extra buy-intent params are set but the client can't send them
                            z4.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                            launchBillingFlowResult = d2.i_2.d;
                            billingClient.c(launchBillingFlowResult);
                        } else if (skuDetailsParamsListParam.size() > 1 && !billingClient.o) {
                            z4.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                            launchBillingFlowResult = d2.i_2.k;
                            billingClient.c(launchBillingFlowResult);
                        } else {
                            String concatStr = "";

                            int elements;
                            Future future;
                            // Builds a log string from String.valueOf of each product, adding ", "
                            // after every element except the last; for one product there is no
                            // separator.
                            for(elements = 0; elements < skuDetailsParamsListParam.size(); ++elements) {
                                String previousStr = String.valueOf(concatStr);
                                String elementStr = String.valueOf(skuDetailsParamsListParam.get(elements));
                                StringBuilder concatBuilder = new StringBuilder(previousStr.length() + elementStr.length());

                                concatStr = p2.l_2.d(concatBuilder, previousStr, elementStr);
                                if (elements < skuDetailsParamsListParam.size() - 1) {
                                    concatStr = String.valueOf(concatStr) + ", ";
                                }
                            }

                            // Capacity 41 is the length of "Constructing buy intent for " (28)
                            // plus ", item type: " (13); the capacity is only a starting size and
                            // the builder grows if needed.
                            StringBuilder buyIntentLog = new StringBuilder(String.valueOf(concatStr).length() + 41 + String.valueOf(newSkuTypeParam).length());

                            z4.a_2.e("BillingClient", buyIntentLog.append("Constructing buy intent for ").append(concatStr).append(", item type: ").append(newSkuTypeParam).toString());
                            Handler billingHandler = billingClient.c;
                            // With billingClient.j set, a full extras Bundle is built and sent
                            // through d2.w_2; otherwise only the product and its type go through
                            // d2.p_2.
                            if (billingClient.j) {
                                boolean apiVersion9Supported = billingClient.k;
                                boolean pendingPurchasesEnabled = billingClient.p;
                                final String libraryVersion = billingClient.b;
                                Bundle buyIntentBundle = new Bundle();
                                buyIntentBundle.putString("playBillingLibraryVersion", libraryVersion);

                                int prorationMode;
                                // Zero means no proration mode, so the key is only written for a
                                // non-zero value; launchBillingParams.e is set to 0 above, so this
                                // key is not added here.
                                if ((prorationMode = launchBillingParams.e) != 0) {
                                    buyIntentBundle.putInt("prorationMode", prorationMode);
                                }

                                if (!TextUtils.isEmpty(launchBillingParams.b)) {
                                    buyIntentBundle.putString("accountId", launchBillingParams.b);
                                }

                                if (!TextUtils.isEmpty(launchBillingParams.d)) {
                                    buyIntentBundle.putString("obfuscatedProfileId", launchBillingParams.d);
                                }

                                if (launchBillingParams.g) {
                                    buyIntentBundle.putBoolean("vr", true);
                                }

                                if (!TextUtils.isEmpty(null)) {
                                    buyIntentBundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                }

                                if (!TextUtils.isEmpty(launchBillingParams.c)) {
                                    buyIntentBundle.putString("oldSkuPurchaseToken", launchBillingParams.c);
                                }

                                if (!TextUtils.isEmpty(null)) {
                                    buyIntentBundle.putString("oldSkuPurchaseId", null);
                                }

                                if (!TextUtils.isEmpty(null)) {
                                    buyIntentBundle.putString("paymentsPurchaseParams", null);
                                }

                                // Pending purchases are only flagged when the client has both flag
                                // k and flag p set.
                                if (apiVersion9Supported && pendingPurchasesEnabled) {
                                    buyIntentBundle.putBoolean("enablePendingPurchases", true);
                                }

                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokenList = new ArrayList<>();
                                ArrayList<String> offerIdList = new ArrayList<>();
                                ArrayList<Integer> offerTypeList = new ArrayList<>();
                                ArrayList<String> serializedDocidList = new ArrayList<>();
                                boolean hasOfferIdTokens = false;
                                boolean hasOfferIds = false;
                                int hasOfferTypes = 0;
                                boolean hasSerializedDocids = false;

                                // The four offer lists are filled in parallel, one entry per
                                // product, with "" or 0 kept as placeholders so indexes match
                                // product order; for example offer ids "x" and none give ["x", ""]
                                // with hasOfferIds true.
                                for(int it = 0; it < skuDetailsParamsListParam.size(); ++it) {
                                    final SkuDetails newSkuDetails = (SkuDetails)skuDetailsParamsListParam.get(it);
                                    if (!newSkuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(newSkuDetails.b.optString("skuDetailsToken"));
                                    }

                                    // Field a of SkuDetails is parsed as JSON text to read
                                    // "offer_id_token"; parsing fails soft, leaving an empty token
                                    // rather than aborting the purchase.
                                    String offerTokenSkuItem = newSkuDetails.a;
                                    String skuItem =
                                            "";
                                    try {
                                        JSONObject offerTokenParameter = new JSONObject(offerTokenSkuItem);
                                        skuItem = offerTokenParameter.optString("offer_id_token");

                                    } catch (JSONException unused) {
                                        // Unparsable details keep an empty offer token
                                    }

                                    String offerIdParameter = newSkuDetails.b.optString("offer_id");
                                    int offerTypeParameter = newSkuDetails.b.optInt("offer_type");
                                    String serializedDocidParameter = newSkuDetails.b.optString("serializedDocid");
                                    offerIdTokenList.add(skuItem);
                                    hasOfferIdTokens |= !TextUtils.isEmpty(skuItem);
                                    offerIdList.add(offerIdParameter);
                                    hasOfferIds |= !TextUtils.isEmpty(offerIdParameter);
                                    offerTypeList.add(Integer.valueOf(offerTypeParameter));
                                    // An int flag is used so it can be OR-ed with 1 or 0; any
                                    // product with a non-zero offer_type makes it non-zero.
                                    hasOfferTypes |= offerTypeParameter != 0 ? 1 : 0;
                                    hasSerializedDocids |= !TextUtils.isEmpty(serializedDocidParameter);
                                    serializedDocidList.add(serializedDocidParameter);
                                }

                                // Each list is only added when at least one product supplied a
                                // non-empty value, so products without offers send none of these
                                // keys.
                                if (!skuDetailsTokens.isEmpty()) {
                                    buyIntentBundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }

                                if (hasOfferIdTokens) {
                                    // Offer id tokens require client flag m; without it the
                                    // purchase stops with d2.i_2.e before any request is made.
                                    if (!billingClient.m) {
                                        launchBillingFlowResult = d2.i_2.e;
                                        billingClient.c(launchBillingFlowResult);
                                        break l_1;
                                    }

                                    buyIntentBundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
                                }

                                if (hasOfferIds) {
                                    buyIntentBundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIdList);
                                }

                                if (hasOfferTypes != 0) {
                                    buyIntentBundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypeList);
                                }

                                if (hasSerializedDocids) {
                                    buyIntentBundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocidList);
                                }

                                // The package name is read from the first product only and also
                                // decides whether API version 15 can be used below.
                                JSONObject buyIntentJson = skuDetailsParam.b;
                                boolean hasSkuPackageName;
                                if (!TextUtils.isEmpty(buyIntentJson.optString("packageName"))) {
                                    buyIntentBundle.putString("skuPackageName", buyIntentJson.optString("packageName"));
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }

                                if (!TextUtils.isEmpty(null)) {
                                    buyIntentBundle.putString("accountName", null);
                                }

                                // The first product travels as the main item, so the extra lists
                                // start at index 1 and hold productId and type for each remaining
                                // product.
                                if (skuDetailsParamsListParam.size() > 1) {
                                    ArrayList<String> additionalSkusList = new ArrayList<>(skuDetailsParamsListParam.size() - 1);
                                    ArrayList<String> additionalSkuTypesList = new ArrayList<>(skuDetailsParamsListParam.size() - 1);

                                    for(int skuIndex = 1; skuIndex < skuDetailsParamsListParam.size(); ++skuIndex) {
                                        additionalSkusList.add(((SkuDetails)skuDetailsParamsListParam.get(skuIndex)).b.optString("productId"));
                                        additionalSkuTypesList.add(((SkuDetails)skuDetailsParamsListParam.get(skuIndex)).a());
                                    }

                                    buyIntentBundle.putStringArrayList("additionalSkus", additionalSkusList);
                                    buyIntentBundle.putStringArrayList("additionalSkuTypes", additionalSkuTypesList);
                                }

                                // A "PROXY_PACKAGE" extra on the launching activity's intent is
                                // forwarded, along with that package's versionName or "package not
                                // found" when it is not installed.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String proxyPackageName = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    buyIntentBundle.putString("proxyPackage", proxyPackageName);

                                    try {
                                        PackageInfo packageInfo = billingClient.e.getPackageManager().getPackageInfo(proxyPackageName, 0);
                                        buyIntentBundle.putString("proxyPackageVersion", packageInfo.versionName);
                                    } catch (PackageManager.NameNotFoundException notFound) {
                                        buyIntentBundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }

                                // Picks the highest version whose condition holds, starting from
                                // 6: 15 needs flag n and a package name, then 9 needs flag k, then
                                // 7 needs the vr flag; for example n false and k true gives 9.
                                int apiVersion = 6;
                                if (billingClient.n && hasSkuPackageName) {
                                    apiVersion = 15;
                                } else if (billingClient.k) {
                                    apiVersion = 9;
                                } else if (launchBillingParams.g) {
                                    apiVersion = 7;
                                }

                                // Both branches schedule their request on the client's handler
                                // with a null fallback, and the same 5000 value is the wait in
                                // milliseconds on the Future below.
                                future = billingClient.e(new d2.w_2(billingClient, apiVersion, skuDetailsParam, newSkuTypeParam, launchBillingParams, buyIntentBundle), 5000L, null, billingHandler);
                            } else {
                                future = billingClient.e(new d2.p_2(billingClient, skuDetailsParam, newSkuTypeParam), 5000L, null, billingHandler);
                            }

                            try {
                                // Blocks the calling thread for up to 5000 ms waiting for the
                                // buy-intent Bundle; the response code is read from it by
                                // z4.a_2.a.
                                Bundle intentBundle = (Bundle)future.get(5000L, TimeUnit.MILLISECONDS);
                                int buyResponseCode = z4.a_2.a(intentBundle, "BillingClient");
                                z4.a_2.d(intentBundle, "BillingClient");
                                if (buyResponseCode != 0) {
                                    // Capacity 52 is the 41-character message plus 11, the length
                                    // of the longest int text such as "-2147483648".
                                    StringBuilder errorLog = (new StringBuilder(52)).append("Unable to buy item, Error response code: ");
                                    z4.a_2.f("BillingClient", errorLog.append(buyResponseCode).toString());
                                    // A non-zero code is wrapped in a fresh d2.d_2 so the
                                    // service's own error code, not a preset result, reaches c().
                                    launchBillingFlowResult = new d2.d_2();
                                    launchBillingFlowResult.a = buyResponseCode;
                                    billingClient.c(launchBillingFlowResult);
                                    break l_1;
                                } else {
                                    // On success the PendingIntent from "BUY_INTENT" is handed to
                                    // ProxyBillingActivity, which the calling activity starts; the
                                    // purchase result arrives later, not from this method.
                                    Intent activityIntent = new Intent(activity, ProxyBillingActivity.class);
                                    PendingIntent buyIntent = (PendingIntent)intentBundle.getParcelable("BUY_INTENT");
                                    activityIntent.putExtra("BUY_INTENT", buyIntent);
                                    activity.startActivity(activityIntent);
                                }
                            } catch (TimeoutException | CancellationException timeoutException) {
                                // Capacity 68 is 39 + 11 + 18, the lengths of "Time out while
                                // launching billing flow: ", "; for sku: " and "; try to
                                // reconnect".
                                StringBuilder timeoutLog = new StringBuilder(String.valueOf(concatStr).length() + 68);
                                z4.a_2.f("BillingClient", timeoutLog.append("Time out while launching billing flow: ; for sku: ").append(concatStr).append("; try to reconnect").toString());
                                // Timeout and cancellation report d2.i_2.i, while any other
                                // failure below reports d2.i_2.h.
                                launchBillingFlowResult = d2.i_2.i;
                                billingClient.c(launchBillingFlowResult);
                                break l_1;
                            } catch (Exception exception) {
                                // Capacity 69 is 40 + 11 + 18 for the three fixed parts of the
                                // exception message.
                                StringBuilder exceptionLog = new StringBuilder(String.valueOf(concatStr).length() + 69);
                                z4.a_2.f("BillingClient", exceptionLog.append("Exception while launching billing flow: ; for sku: ").append(concatStr).append("; try to reconnect").toString());
                                launchBillingFlowResult = d2.i_2.h;
                                billingClient.c(launchBillingFlowResult);
                                break l_1;
                            }
                            // Reached only when the buy screen was started, since every failure
                            // path breaks out of the labelled block first.
                            launchBillingFlowResult = d2.i_2.g;
                        }
                    }
                }
                int responseCode = launchBillingFlowResult.a;
                return;
            }
        }

    }

    public static void acknowledgePurchase(final Purchase purchaseItem) {
        // 2 when the raw purchase state is 4, otherwise 1
        int purchaseState = purchaseItem.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
        // A purchase needs state 1 and an explicit "acknowledged" false; a missing "acknowledged"
        // key defaults to true, so such a purchase is neither acknowledged nor unlocked.
        JSONObject lockPurchaseInfo = purchaseItem.c;
        if (purchaseState == 1 && !lockPurchaseInfo.optBoolean("acknowledged", true)) {
            String lockPurchaseToken = purchaseItem.a();
            // A null token throws before anything is sent or unlocked.
            if (lockPurchaseToken != null) {
                d2.a_2 lockAcknowledgePurchaseParams = new d2.a_2();
                lockAcknowledgePurchaseParams.a = lockPurchaseToken;
                com.android.billingclient.api.b_2 billingClient = BillingHelper.billingClient;
                androidx.fragment.app.t0_2 acknowledgePurchaseResponseCallback = purchaseCallback;

                d2.d_2 acknowledgeResult;
                // Each failed check only sets a local result that is not used, and unlock below
                // still runs whether or not the acknowledgement was scheduled.
                if (!billingClient.a()) {
                    acknowledgeResult = d2.i_2.a;
                } else if (TextUtils.isEmpty(lockAcknowledgePurchaseParams.a)) {
                    z4.a_2.f("BillingClient", "Please provide a valid purchase token.");
                    acknowledgeResult = d2.i_2.a;
                } else if (!billingClient.k) {
                    acknowledgeResult = d2.i_2.a;
                } else if (billingClient.e(new d2.n_2(billingClient, lockAcknowledgePurchaseParams, acknowledgePurchaseResponseCallback), 30000L, new d2.m_2(0, acknowledgePurchaseResponseCallback), billingClient.b()) == null) {
                    billingClient.d();
                }
            } else {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            // Unlocking follows the acknowledgement attempt and stores the same purchase token.
            unlock(purchaseItem.a());
        }

        // The same state mapping as above: a raw "purchaseState" of 4 gives 2, any other value or
        // a missing key gives 1.
        int revocationCheck = purchaseItem.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
        lockPurchaseInfo = purchaseItem.c;
        if (revocationCheck == 0 || (lockPurchaseInfo.optInt("purchaseState", 1) == 4 ? 2 : 1) == 0) {
            // Content is relocked only if the stored flag says it is unlocked, then the token is
            // sent through d2.o with an oj0 parameter object.
            if (isUnlocked()) {
                relock();
            }

            String financeToken = purchaseItem.a();
            if (financeToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            oj0 revokeParams = new oj0();
            revokeParams.o = financeToken;
            com.android.billingclient.api.b_2 billingClient = BillingHelper.billingClient;
            k9_2 consumeResponseCallback = new k9_2();

            // A failed client check passes d2.i_2.h to k9_2.i, and a null schedule result passes
            // the value of billingClient.d() instead.
            if (!billingClient.a()) {
                k9_2.i(d2.i_2.h);
            } else if (billingClient.e(new d2.o(billingClient, revokeParams, consumeResponseCallback), 30000L, new d2.s(consumeResponseCallback, 0, revokeParams), billingClient.b()) == null) {
                k9_2.i(billingClient.d());
            }
        }
    }

    public static boolean isBillingReady() {
        // The null checks come first so the size check and billingClient.a() never run on null
        // fields; an empty product list also counts as not ready.
        return (skuDetailsList != null) && (billingClient != null) && billingClient.a() && (skuDetailsList.size() > 0);
    }

    /**
     * Marks every stored reward item false, sets "isUnlocked" to 1 and saves the token in a single
     * apply(), then restarts GameActivity so the screen reads the new state.
     */
    public static void unlock(String billingToken) {
        HashSet<com.facebook.c0_2> runOnUiThreadString = com.facebook.s.a;
        p2.f0_2.e();
        // Preferences come from the context held in com.facebook.s.i, read after p2.f0_2.e() has
        // run, and unlock, relock and isUnlocked share the file "myPref".
        SharedPreferences pref = com.facebook.s.i.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        String jsonStringWithSkusAvailability = ComponentRegistrar.loadStoredMap(new Gson(), pref, "reward_items");
        Type type = new TypeToken<HashMap<String, Boolean>>() {}.getType();
        HashMap<String, Boolean> resultObject = new Gson().fromJson(jsonStringWithSkusAvailability, type);

        // Only values of keys already in the map are replaced, so the map's structure never
        // changes during the iteration and no ConcurrentModificationException is raised.
        for (Map.Entry<String, Boolean> entry : resultObject.entrySet()) {
            resultObject.put(entry.getKey(), false);
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("reward_items", new Gson().toJson(resultObject));
        editor.putInt("isUnlocked", 1);
        editor.putString("purchaseToken", billingToken);
        editor.apply();

        // CLEAR_TOP with NEW_TASK is needed because the application context, not an activity,
        // starts GameActivity.
        Intent devToolsIntent = new Intent(App.appContext, GameActivity.class);
        devToolsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        devToolsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.appContext.startActivity(devToolsIntent);
    }

    /**
     * The opposite of unlock: every stored reward item becomes true and "isUnlocked" becomes 0,
     * while the saved "purchaseToken" is left as it was.
     */
    public static void relock() {
        HashSet<com.facebook.c0_2> runOnUiThread = com.facebook.s.a;
        p2.f0_2.e();
        SharedPreferences pref = com.facebook.s.i.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        String jsonStringWithSkusAvailability = ComponentRegistrar.loadStoredMap(new Gson(), pref, "reward_items");
        Type type = new TypeToken<HashMap<String, Boolean>>() {}.getType();
        HashMap<String, Boolean> resultObject = new Gson().fromJson(jsonStringWithSkusAvailability, type);

        for (Map.Entry<String, Boolean> entry : resultObject.entrySet()) {
            resultObject.put(entry.getKey(), true);
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("reward_items", new Gson().toJson(resultObject));
        editor.putInt("isUnlocked", 0);
        editor.apply();

        Intent devToolsIntent = new Intent(App.appContext, GameActivity.class);
        devToolsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        devToolsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.appContext.startActivity(devToolsIntent);
    }

    public static boolean isUnlocked() {

        HashSet<com.facebook.c0_2> runOnUiThread = com.facebook.s.a;
        p2.f0_2.e();
        SharedPreferences pref = com.facebook.s.i.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        // A missing key reads as 0, so a device where unlock never ran reports locked, and any
        // value other than 1 also counts as locked.
        int isUnlocked = pref.getInt("isUnlocked", 0);

        return isUnlocked == 1;
    }

    }
