/*
 * Runs the in-app purchase chain for the ad-removal product through the activity's billingHelper
 * client. queryPurchasesAsync reacts to a setup result by querying owned "inapp" purchases,
 * answered in resumeListener.queryProductDetails. With no purchases that method queries details
 * for "hypno_spiral_no_ads", answered in startListener.launchBillingFlow, which validates a
 * one-product flow and starts ProxyBillingActivity with the returned buy intent; with one purchase
 * it records the ad-free flag in Settings. acknowledgePurchase consumes a single purchase token.
 * The class also listens for a Task's completion and for remote-database results, caching the
 * "installs" value in preferences.
 */
package app.pattern;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tortedor.analytics.SpiralAnalyticsApplication;
import com.tortedor.hypnospiral.MainActivity;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class BillingListener implements OnCompleteListener, database.ResultListener {
    /**
     * Activity whose billingHelper client, resumeListener, startListener and flags the callbacks
     * below read or update.
     */
    public final MainActivity activity;

    public BillingListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts only on result 0 with exactly one purchase; result 1 resets wbkLatest to false, and
     * anything else, including zero or several purchases, is ignored. The single purchase is
     * consumed through a ConsumeParams request rather than acknowledged.
     */
    public final void acknowledgePurchase(billing.BillingResult result, List list) {
        if (result.responseCode != 0 || list.size() != 1) {
            if (result.responseCode == 1) {
                Settings.getInstance().setWbkLatest(Boolean.FALSE);
                return;
            }
            return;
        }
        // The token is read from the purchase JSON's "token" key, falling back to "purchaseToken"
        // when that key is absent.
        JSONObject jsonObject = ((Purchase) list.get(0)).c;

        String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        billing.ConsumeParams consumeParams = new billing.ConsumeParams(0);
        consumeParams.purchaseToken = purchaseToken;
        MainActivity mainActivity = this.activity;
        // ResultCallback mode 1 receives the outcome on every path below: not ready, submission
        // returning null, or the asynchronous consume.
        callbacks.ResultCallback callback = new callbacks.ResultCallback(this, 1);
        billing.BillingClientImpl billingClientImpl = mainActivity.billingHelper;
        // When the client is not ready, it replies at once with serviceDisconnected and logs event
        // (2, 4) without submitting any work.
        if (!billingClientImpl.isReady()) {
            billing.BillingResult serviceDisconnected = billing.ErrorResults.serviceDisconnected;
            billingClientImpl.logger.m(store.PatternStore.createLogEvent(2, 4, serviceDisconnected));
            callback.onResponse(serviceDisconnected);
        } else if (billingClientImpl.submitTask(new billing.BillingCallable(billingClientImpl, consumeParams, callback, 1), 30000L, new font.ConsumeTask(billingClientImpl, callback, consumeParams, 8, 0), billingClientImpl.getExecutor()) == null) {
            billing.BillingResult createdResult = billingClientImpl.createErrorResult();
            billingClientImpl.logger.m(store.PatternStore.createLogEvent(25, 4, createdResult));
            callback.onResponse(createdResult);
        }
    }

    /**
     * Handles a product-details response. Only result 0 with a non-empty list proceeds. It takes
     * the first product, builds and checks a one-product flow and, if the application reports a
     * current activity, requests a buy intent and starts ProxyBillingActivity with it. Every
     * refusal chooses a result that is logged and then posted to the client's handler.
     */
    public final void launchBillingFlow(billing.BillingResult result, ArrayList productList) {
        Log.d("Billing", "onProductDetailsResponse - List Size: " + productList.size());
        if (result.responseCode != 0 || productList.isEmpty()) {
            return;
        }
        androidx.appcompat.widget.b0_2 newBuilder = new androidx.appcompat.widget.b0_2((androidx.activity.h_2) null);
        billing.ProductDetails productDetails = (billing.ProductDetails) productList.get(0);
        newBuilder.b = productDetails;
        // Without offer details, newBuilder.c is left unset.
        if (productDetails.getOfferDetails() != null) {
            productDetails.getOfferDetails().getClass();

            newBuilder.c = productDetails.getOfferDetails().offerToken;
        }
        zzm.zzc((billing.ProductDetails) newBuilder.b, "ProductDetails is required for constructing ProductDetailsParams.");
        zzm.zzc((String) newBuilder.c, "offerToken is required for constructing ProductDetailsParams.");

        // The params list is built from one ProductDetailsParams, so the type and package loops
        // below compare that entry only with itself.
        lists.ImmutableList immutableList = lists.ImmutableListFactory.copyOf(new billing.ProductDetailsParams(newBuilder));
        ArrayList paramsList = new ArrayList<>(immutableList);
        boolean hasProducts = !paramsList.isEmpty();
        if (!hasProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        billing.ProductDetailsParams productDetailsParams = (billing.ProductDetailsParams) paramsList.get(0);
        // Null entries are rejected. From the second entry on, each type must equal the first
        // entry's type unless it is play_pass_subs.
        for (int i = 0; i < paramsList.size(); i++) {
            billing.ProductDetailsParams current = (billing.ProductDetailsParams) paramsList.get(i);
            if (current == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
            if (i != 0 && !current.productDetails.productType.equals(productDetailsParams.productDetails.productType) && !current.productDetails.productType.equals("play_pass_subs")) {
                throw new IllegalArgumentException("All products should have same ProductType.");
            }
        }
        String packageName = productDetailsParams.productDetails.details.optString("packageName");
        // Every package name must equal the first entry's, except when either the first or the
        // current entry is play_pass_subs.
        for (billing.ProductDetailsParams current : (ArrayList<billing.ProductDetailsParams>) paramsList) {
            if (!productDetailsParams.productDetails.productType.equals("play_pass_subs") && !current.productDetails.productType.equals("play_pass_subs") && !packageName.equals(current.productDetails.details.optString("packageName"))) {

                throw new IllegalArgumentException("All products must have the same package name.");
            }
        }
        billing.BillingFlowParams flowParams = new billing.BillingFlowParams(0);
        // usePackageName is true whenever the first product's details carry a non-empty
        // packageName, and the extra-params check below counts it as a non-default extra.
        flowParams.usePackageName = hasProducts && !((billing.ProductDetailsParams) paramsList.get(0)).productDetails.details.optString("packageName").isEmpty();
        flowParams.accountId = null;
        flowParams.obfuscatedProfileId = null;
        if (!(TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) && !TextUtils.isEmpty(null)) {

            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        // The update params get no old token (c), zero proration values (a and b) and no external
        // transaction id (d), so the launch bundle gets none of those keys.
        androidx.activity.result.f_2 updateParams = new androidx.activity.result.f_2(null);
        updateParams.c = null;
        updateParams.a = 0;
        updateParams.b = 0;
        updateParams.d = null;
        flowParams.updateParams = updateParams;
        flowParams.skusToReplace = new ArrayList<>();
        flowParams.offerPersonalized = false;
        flowParams.productParams = zzu.zzj(paramsList);

        MainActivity mainActivity = activity;
        SpiralAnalyticsApplication app = (SpiralAnalyticsApplication) mainActivity.getApplicationContext();


        // With no current activity nothing is launched, logged or posted.
        Activity currentActivity = app.currentActivity;
        if (currentActivity != null) {
            billing.BillingClientImpl billingClient = mainActivity.billingHelper;
            boolean ready = billingClient.isReady();
            Handler handler = billingClient.handler;
            androidx.appcompat.widget.b0_2 logger;
            billing.BillingResult billingResult;
            zzfb logEvent;
            // Each refusal branch below only picks a logger, result and event code; the shared
            // tail after the branches logs the event and posts the result.
            if (!ready) {
                logger = billingClient.logger;
                billingResult = billing.ErrorResults.serviceDisconnected;
                logEvent = store.PatternStore.createLogEvent(2, 2, billingResult);
            } else {
                ArrayList skuList = new ArrayList();
                // skuList is copied from skusToReplace, which was set to an empty list above, so
                // in this flow skuList is always empty.
                skuList.addAll((ArrayList) flowParams.skusToReplace);
                List list = (zzu) flowParams.productParams;
                androidx.activity.h_2.w(zzz.zza(skuList, null));
                billing.ProductDetailsParams params = (billing.ProductDetailsParams) zzz.zza(list, null);

                billing.ProductDetails productDetails2 = params.productDetails;
                String productId = productDetails2.productId;
                String productType = productDetails2.productType;
                // A "subs" product needs subscriptionsSupported; the type comes from the fetched
                // details, not from this class.
                if (productType.equals("subs") && !billingClient.subscriptionsSupported) {
                    zzb.zzj("BillingClient", "Current client doesn't support subscriptions.");
                    logger = billingClient.logger;
                    billingResult = billing.ErrorResults.subscriptionsUnsupported;
                    logEvent = store.PatternStore.createLogEvent(9, 2, billingResult);
                } else if (!(flowParams.accountId == null && flowParams.obfuscatedProfileId == null && ((androidx.activity.result.f_2) flowParams.updateParams).d == null && ((androidx.activity.result.f_2) flowParams.updateParams).a == 0 && ((androidx.activity.result.f_2) flowParams.updateParams).b == 0 && !flowParams.usePackageName && !flowParams.offerPersonalized) && !billingClient.extraParamsSupported) {
                    zzb.zzj("BillingClient", "Current client doesn't support extra params for buy intent.");
                    logger = billingClient.logger;
                    billingResult = billing.ErrorResults.extraParamsUnsupported;
                    logEvent = store.PatternStore.createLogEvent(18, 2, billingResult);
                } else if (skuList.size() > 1 && !billingClient.multiItemSupported) {
                    zzb.zzj("BillingClient", "Current client doesn't support multi-item purchases.");
                    logger = billingClient.logger;
                    billingResult = billing.ErrorResults.multiItemUnsupported;
                    logEvent = store.PatternStore.createLogEvent(19, 2, billingResult);
                } else if (list.isEmpty() || billingClient.productDetailsSupported) {
                    int logCode;
                    // The launch block leaves by break with a logCode for the offer-id, exception
                    // and timeout cases. Success and non-zero response codes return from inside it
                    // and skip the shared tail.
                    launch: {
                        Callable callable;
                        // With extra-param support, a Bundle of launch options goes into a
                        // BuyIntentCallable. Without it, a BillingCallable in mode 2 carrying only
                        // the product id and type is used.
                        if (billingClient.extraParamsSupported) {
                            boolean pendingPurchases = billingClient.pendingPurchasesEnabled;
                            boolean alternativeBilling = billingClient.alternativeBillingEnabled;
                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", billingClient.playLibraryVersion);
                            int prorationMode = ((androidx.activity.result.f_2) flowParams.updateParams).b;
                            // prorationMode takes b when b is non-zero, else a when a is non-zero;
                            // both are 0 here, so the key is omitted.
                            if (prorationMode != 0) {
                                bundle.putInt("prorationMode", ((androidx.activity.result.f_2) flowParams.updateParams).b);
                            } else if (((androidx.activity.result.f_2) flowParams.updateParams).a != 0) {
                                bundle.putInt("prorationMode", ((androidx.activity.result.f_2) flowParams.updateParams).a);
                            }
                            if (!TextUtils.isEmpty(flowParams.accountId)) {
                                bundle.putString("accountId", flowParams.accountId);
                            }
                            if (!TextUtils.isEmpty(flowParams.obfuscatedProfileId)) {
                                bundle.putString("obfuscatedProfileId", flowParams.obfuscatedProfileId);
                            }
                            if (flowParams.offerPersonalized) {
                                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            if (!TextUtils.isEmpty((String) ((androidx.activity.result.f_2) flowParams.updateParams).c)) {
                                bundle.putString("oldSkuPurchaseToken", (String) ((androidx.activity.result.f_2) flowParams.updateParams).c);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty((String) ((androidx.activity.result.f_2) flowParams.updateParams).d)) {
                                bundle.putString("originalExternalTransactionId", (String) ((androidx.activity.result.f_2) flowParams.updateParams).d);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("paymentsPurchaseParams", null);
                            }
                            if (pendingPurchases) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            if (alternativeBilling) {
                                bundle.putBoolean("enableAlternativeBilling", true);
                            }
                            // With skuList empty, this branch builds the per-product lists: every
                            // offer token, non-empty skuDetailsTokens and serialized doc ids, and
                            // the id and type of each entry after the first as additional items.
                            if (skuList.isEmpty()) {
                                // With one product these lists have capacity 0, and only the
                                // offer, token and doc-id lists can gain an entry, so the
                                // additionalSkus keys are never added for a single product.
                                ArrayList<String> additionalSkus = new ArrayList<>(list.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(list.size() - 1);
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerTokens = new ArrayList<>();
                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                for (int index = 0; index < list.size(); index++) {
                                    billing.ProductDetailsParams originalParams = (billing.ProductDetailsParams) list.get(index);
                                    billing.ProductDetails details = originalParams.productDetails;
                                    if (!details.skuDetailsToken.isEmpty()) {
                                        skuDetailsTokens.add(details.skuDetailsToken);
                                    }
                                    offerTokens.add(originalParams.offerToken);
                                    String serializedDocId = details.serializedDocId;
                                    if (!TextUtils.isEmpty(serializedDocId)) {
                                        serializedDocIds.add(serializedDocId);
                                    }
                                    if (index > 0) {
                                        additionalSkus.add(((billing.ProductDetailsParams) list.get(index)).productDetails.productId);
                                        additionalSkuTypes.add(((billing.ProductDetailsParams) list.get(index)).productDetails.productType);
                                    }
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (!serializedDocIds.isEmpty()) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                }
                                if (!additionalSkus.isEmpty()) {
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            } else {
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                new ArrayList<>();
                                new ArrayList<>();
                                new ArrayList<>();
                                new ArrayList<>();
                                Iterator it = skuList.iterator();
                                if (it.hasNext()) {
                                    androidx.activity.h_2.w(it.next());
                                    throw null;
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (skuList.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                    if (1 < skuList.size()) {
                                        androidx.activity.h_2.w(skuList.get(1));
                                        throw null;
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            }
                            // A bundle carrying SKU_OFFER_ID_TOKEN_LIST needs offerIdSupported, or
                            // the flow stops with event 21. The product-details branch always adds
                            // that key, so every launch of this kind depends on the flag.
                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.offerIdSupported) {
                                logger = billingClient.logger;
                                billingResult = billing.ErrorResults.offerIdUnsupported;
                                logCode = 21;
                                break launch;
                            }
                            billing.ProductDetails productDetails3 = params.productDetails;
                            boolean hasPackageName = !TextUtils.isEmpty(productDetails3.details.optString("packageName"));
                            if (hasPackageName) {
                                bundle.putString("skuPackageName", productDetails3.details.optString("packageName"));
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("accountName", null);
                            }
                            // If the launching activity's intent carries a PROXY_PACKAGE extra,
                            // the package name and its installed versionName are forwarded.
                            // "package not found" is sent when the package manager cannot resolve
                            // it.
                            Intent intent = currentActivity.getIntent();
                            if (intent == null) {
                                zzb.zzj("BillingClient", "Activity's intent is null.");
                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", stringExtra);
                                try {
                                    bundle.putString("proxyPackageVersion", billingClient.context.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                } catch (PackageManager.NameNotFoundException unused) {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // The API version picks the highest applicable level: 17 for product
                            // details with a non-empty list, else 15 for a package name with
                            // skuPackageSupported, else 9 when pending purchases are enabled, else
                            // 6. With productDetailsSupported and one product the version is 17.
                            int apiVersion = billingClient.productDetailsSupported && !list.isEmpty() ? 17 : billingClient.skuPackageSupported && hasPackageName ? 15 : billingClient.pendingPurchasesEnabled ? 9 : 6;
                            callable = new billing.BuyIntentCallable(billingClient, apiVersion, productId, productType, flowParams, bundle);
                        } else {
                            callable = new billing.BillingCallable(billingClient, productId, productType, 2);
                        }
                        // The callable is submitted with a 5000 ms limit, and this thread then
                        // blocks for up to 5000 ms on the Future for the response Bundle.
                        Future future = billingClient.submitTask(callable, 5000L, null, handler);
                        Exception timeoutException;
                        timeout: {
                            try {
                                try {
                                    Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = zzb.zzb(bundle, "BillingClient");
                                    String debugMessage = zzb.zzf(bundle, "BillingClient");
                                    // A non-zero response code is logged as event 3 and posted
                                    // directly. The post is skipped if the thread was interrupted,
                                    // and Thread.interrupted also clears the interrupt flag.
                                    if (responseCode != 0) {
                                        zzb.zzj("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        results.BillingResultBuilder builder = billing.BillingResult.newBuilder();
                                        builder.responseCode = responseCode;
                                        builder.debugMessage = debugMessage;
                                        billing.BillingResult errorResult = builder.build();
                                        billingClient.logger.m(store.PatternStore.createLogEvent(3, 2, errorResult));
                                        if (Thread.interrupted()) {
                                            return;
                                        }
                                        handler.post(new androidx.appcompat.widget.j_2(billingClient, errorResult, 16));
                                        return;
                                    }
                                    // On code 0 the BUY_INTENT PendingIntent is passed to
                                    // ProxyBillingActivity, started from the current activity;
                                    // nothing is posted on success.
                                    Intent intent = new Intent(currentActivity, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                                    currentActivity.startActivity(intent);
                                } catch (TimeoutException e) {
                                    timeoutException = e;
                                    break timeout;
                                } catch (CancellationException e) {
                                    timeoutException = e;
                                    break timeout;
                                }
                            } catch (Exception e) {
                                zzb.zzk("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                logger = billingClient.logger;
                                billingResult = billing.ErrorResults.serviceDisconnected;
                                logCode = 5;
                                break launch;
                            }
                            billing.BillingResult ok = billing.ErrorResults.ok;
                            return;
                        }
                        zzb.zzk("BillingClient", "Time out while launching billing flow. Try to reconnect", timeoutException);
                        logger = billingClient.logger;
                        billingResult = billing.ErrorResults.serviceTimeout;
                        logCode = 4;
                    }
                    logEvent = store.PatternStore.createLogEvent(logCode, 2, billingResult);
                } else {
                    zzb.zzj("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    logger = billingClient.logger;
                    billingResult = billing.ErrorResults.productDetailsUnsupported;
                    logEvent = store.PatternStore.createLogEvent(20, 2, billingResult);
                }
            }
            // Shared tail: log the chosen event, then post the result to the client's handler
            // unless the thread was interrupted.
            logger.m(logEvent);
            if (!Thread.interrupted()) {
                handler.post(new androidx.appcompat.widget.j_2(billingClient, billingResult, 16));
            }
        }
    }

    /**
     * Receives the owned-purchases result, and only result 0 is acted on. With no purchases it
     * queries details for the single inapp product "hypno_spiral_no_ads", answered in the
     * activity's startListener.launchBillingFlow. With exactly one purchase it sets wbkLatest and
     * mirrors it into isAdRemoved. Two or more purchases change nothing.
     */
    public final void queryProductDetails(billing.BillingResult result, List list) {
        if(result.responseCode == 0){
            if (list.size() == 0) {
                billing.ProductBuilder builder = new billing.ProductBuilder();
                builder.productId = "hypno_spiral_no_ads";
                builder.productType = "inapp";
                lists.ImmutableList copy = lists.ImmutableListFactory.copyOf(new billing.QueryProduct(builder));
                query.ProductListBuilder newBuilder = new query.ProductListBuilder((androidx.activity.h_2) null);
                if (copy.isEmpty()) {
                    throw new IllegalArgumentException("Product list cannot be empty.");
                }
                // Product types are collected while skipping play_pass_subs, and more than one
                // distinct type is rejected. For the single inapp product the set holds only
                // "inapp".
                HashSet productTypes = new HashSet();
                lists.ImmutableListIterator listIterator = copy.listIterator(0);
                while (listIterator.hasNext()) {
                    billing.QueryProduct product = (billing.QueryProduct) listIterator.next();
                    if ("play_pass_subs".equals(product.productType)) {
                        continue;
                    } else {
                        productTypes.add(product.productType);
                    }
                }
                if (productTypes.size() > 1) {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                }
                newBuilder.productList = zzu.zzj(copy);

                billing.QueryParams queryParams = new billing.QueryParams(newBuilder);
                MainActivity mainActivity = this.activity;
                billing.BillingClientImpl billingClient = mainActivity.billingHelper;
                // Every refusal path calls launchBillingFlow with an empty list, which returns at
                // once, so the attempt ends after logging event 2 or 20 with operation 7.
                if (!billingClient.isReady()) {
                    billing.BillingResult result2 = billing.ErrorResults.serviceDisconnected;
                    billingClient.logger.m(store.PatternStore.createLogEvent(2, 7, result2));
                    mainActivity.startListener.launchBillingFlow(result2, new ArrayList());
                } else if (!billingClient.productDetailsSupported) {
                    zzb.zzj("BillingClient", "Querying product details is not supported.");
                    billing.BillingResult result3 = billing.ErrorResults.productDetailsUnsupported;
                    billingClient.logger.m(store.PatternStore.createLogEvent(20, 7, result3));
                    mainActivity.startListener.launchBillingFlow(result3, new ArrayList());
                } else {
                    // On submission, the details arrive asynchronously at startListener through
                    // BillingCallable mode 0, with a 30000 ms limit. A null Future leads to event
                    // 25 and the same empty-list call.
                    if (billingClient.submitTask(new billing.BillingCallable(billingClient, queryParams, mainActivity.startListener, 0), 30000L, new androidx.appcompat.widget.j_2(billingClient, mainActivity.startListener, 13), billingClient.getExecutor()) == null) {
                        billing.BillingResult result4 = billingClient.createErrorResult();
                        billingClient.logger.m(store.PatternStore.createLogEvent(25, 7, result4));
                        mainActivity.startListener.launchBillingFlow(result4, new ArrayList());
                    }
                }

            } else if(list.size() == 1){


                Settings settings=Settings.getInstance();
                settings.setWbkLatest(Boolean.TRUE);
                MainActivity mainActivity2=this.activity;

                // isAdRemoved is read back from the "wbkLatest" preference, with false as the
                // default, rather than taken from the value just set.
                mainActivity2.isAdRemoved = Boolean.valueOf(settings.prefs.getBoolean("wbkLatest", false));

            }
        }
    }

    /**
     * Reacts to a billing setup result: on 0 it queries owned "inapp" purchases, answered in
     * resumeListener.queryProductDetails; other codes do nothing.
     */
    public final void queryPurchasesAsync(billing.BillingResult result) {
        if (result.responseCode == 0) {
            MainActivity mainActivity = this.activity;
            billing.BillingClientImpl billingClient = mainActivity.billingHelper;
            // queryProductDetails ignores non-zero codes, so the error replies here and below end
            // the chain after their events are logged under operation 9.
            if (!billingClient.isReady()) {
                billing.BillingResult result2 = billing.ErrorResults.serviceDisconnected;
                billingClient.logger.m(store.PatternStore.createLogEvent(2, 9, result2));
                mainActivity.resumeListener.queryProductDetails(result2, zzu.zzk());

            } else if (!TextUtils.isEmpty("inapp")) {
                // BillingCallable mode 3 carries the product type and the resumeListener, with a
                // 30000 ms limit. A null Future yields a built error result logged as event 25.
                if (billingClient.submitTask(new billing.BillingCallable(billingClient, "inapp", mainActivity.resumeListener, 3), 30000L, new androidx.appcompat.widget.j_2(billingClient, mainActivity.resumeListener, 14), billingClient.getExecutor()) == null) {
                    billing.BillingResult result3 = billingClient.createErrorResult();
                    billingClient.logger.m(store.PatternStore.createLogEvent(25, 9, result3));
                    mainActivity.resumeListener.queryProductDetails(result3, zzu.zzk());
                }

            } else {
                zzb.zzj("BillingClient", "Please provide a valid product type.");
                billing.BillingResult result4 = billing.ErrorResults.invalidProduct;
                billingClient.logger.m(store.PatternStore.createLogEvent(50, 9, result4));
                mainActivity.resumeListener.queryProductDetails(result4, zzu.zzk());

            }
        }
    }

    /**
     * On a successful task, it listens on the remote "nextId" node and, unless an "installs"
     * string is already stored in preferences, registers a new BillingListener on "installs" so
     * that onResult can store it. On an unsuccessful task it clears the activity's signInOk.
     */
    public final void onComplete(Task task) {
        int i = 0;
        if (task.isSuccessful()) {
            database.RemoteDatabase.getInstance().child("nextId").addListener(new listeners.ValueListener(19, null));

            Settings settings=Settings.getInstance();

            // i becomes 1 only when the "installs" preference already holds a string, and that
            // skips the second registration.
            if(settings.prefs.getString(
                    "installs", null)!=null){
                i=1;
            }

            if (i == 0) {
                database.RemoteDatabase.getInstance().child("installs").addListener(new BillingListener(this.activity));

            }
        } else {
            this.activity.signInOk = false;
        }
    }

    @Override
    public final void onEvent(database.Event event) {
    }

    /**
     * A null snapshot value stores nothing. Otherwise the in-memory settings.installs is cleared
     * and the value's toString() is written to the "installs" preference, so later successful
     * completions skip re-registering.
     */
    @Override
    public final void onResult(database.DataSnapshot snapshot) {
        if (snapshot.getValue() != null) {
            Object value = snapshot.getValue();
            if (value == null) {
                return;
            }
            Settings settings=Settings.getInstance();

            String jsonString = value.toString();

            settings.installs= null;


            settings.prefs.edit().putString( "installs", jsonString).apply();
        }
    }
}
