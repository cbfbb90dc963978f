/*
 * The billing results in these tests come from the static fields of BillingClientImpl:
 * ownedPurchases is returned as already owned, and paidPurchase is what the buy flow hands back.
 * The buy helper taps the menu item, waits for the ProxyBillingActivity intent and then runs that
 * activity, which delivers the result to MainActivity. A paid or already owned purchase sets
 * isAdRemoved and 'wbkLatest' and hides the item. Visibility is checked on a freshly built and
 * prepared menu each time.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import app.pattern.Settings;
import billing.BillingClientImpl;

/** The remove-ads menu item and its purchase flow on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * A purchase parsed from JSON that carries only a token.
     */
    private static final Purchase PURCHASE = new Purchase("{\"purchaseToken\":\"t1\"}");

    @Before
    @After
    public void reset() {
        Settings.instance = null;
        BillingClientImpl.ownedPurchases.clear();
        BillingClientImpl.paidPurchase = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall time, idling the main looper on each pass; on timeout it
        // returns quietly and the caller's assertion reports the failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean removeAdsShown(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // A fresh menu goes through both callbacks, so visibility reflects the current state.
        return menu.findItem(R.id.menu_remove_ads).isVisible();
    }

    /** Taps "remove ads" and answers the buy flow it launches; returns the buy-flow intent. */
    private static Intent buy(MainActivity activity) throws InterruptedException {
        assertTrue(removeAdsShown(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ProxyBillingActivity.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildActivity(ProxyBillingActivity.class, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return started[0];
    }

    @Test
    public void removeAdsLaunchesTheBuyFlowAndTheUnpaidAnswerKeepsAds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PendingIntent flow = buy(activity).getParcelableExtra("BUY_INTENT");
        // The buy intent carries a PendingIntent whose saved intent names the product.
        assertEquals("hypno_spiral_no_ads", shadowOf(flow).getSavedIntent().getStringExtra("productId"));
        assertFalse(activity.isAdRemoved);
        // With no purchase coming back, 'wbkLatest' is written as false.
        assertFalse(Settings.getInstance().prefs.getBoolean("wbkLatest", true));
        assertTrue(removeAdsShown(activity));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the item is hidden.
        assertFalse(removeAdsShown(activity));
    }

    @Test
    public void paidBuyFlowRecordsThePurchaseThroughTheConsumeCallback() throws Exception {
        BillingClientImpl.paidPurchase = PURCHASE;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        buy(activity);
        await(() -> activity.isAdRemoved);
        assertTrue(activity.isAdRemoved && Settings.getInstance().prefs.getBoolean("wbkLatest", false));
        // The purchase list is empty again after the consume callback has run.
        assertTrue(BillingClientImpl.ownedPurchases.isEmpty()); // consumed
        assertFalse(removeAdsShown(activity));
    }

    @Test
    public void ownedPurchaseFoundOnConnectHidesAds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase is added after start, so it is found when the click connects, and no buy
        // flow starts.
        BillingClientImpl.ownedPurchases.add(PURCHASE);
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        await(() -> activity.isAdRemoved);
        assertTrue(Settings.getInstance().prefs.getBoolean("wbkLatest", false));
        assertFalse(removeAdsShown(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
