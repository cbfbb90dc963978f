// Stand-in for the Play Billing client (not served): connects at once, runs calls on a background
// executor and answers on the main thread from its own state. Answers unpaid unless a test says otherwise.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.h_2;
import androidx.appcompat.widget.b0_2;
import app.pattern.BillingListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BillingClientImpl {
    // Test hooks, empty by default. A purchase a test adds here is owned: the purchases query
    // answers it (by its JSON "productType", "inapp" when absent) and a consume of its token removes it.
    public static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();
    // When a test sets it, the buy flow answers paid with this purchase (and it becomes owned);
    // while null the buy flow answers "user canceled" (response 1).
    public static volatile Purchase paidPurchase;
    // The latest client that connected: the one ProxyBillingActivity answers.
    public static volatile BillingClientImpl connected;

    public final Context context;
    public final BillingListener purchasesUpdatedListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final b0_2 logger = new b0_2((h_2) null);
    public final String playLibraryVersion = "stand-in-1";
    public boolean subscriptionsSupported;
    public boolean extraParamsSupported;
    public boolean multiItemSupported;
    public boolean productDetailsSupported;
    public boolean offerIdSupported;
    public boolean skuPackageSupported;
    public boolean pendingPurchasesEnabled;
    public boolean alternativeBillingEnabled;
    // "type:productId" of each product this client has answered details for.
    final Set<String> knownProducts = new HashSet<>();
    private volatile boolean ready;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    public BillingClientImpl(Context context, BillingListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void connect(BillingListener listener) {
        subscriptionsSupported = true;
        extraParamsSupported = true;
        multiItemSupported = true;
        productDetailsSupported = true;
        offerIdSupported = true;
        skuPackageSupported = true;
        ready = true;
        connected = this;
        handler.post(() -> listener.queryPurchasesAsync(ErrorResults.ok));
    }

    public final Handler getExecutor() {
        return handler;
    }

    public final Future<?> submitTask(Callable<?> callable, long timeoutMs, Runnable onTimeout, Handler timeoutHandler) {
        Future<?> future;
        try {
            future = executor.submit(callable);
        } catch (RejectedExecutionException e) {
            zzb.zzk("BillingClient", "Async task cannot run.", e);
            return null;
        }
        if (onTimeout != null) {
            timeoutHandler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
                    onTimeout.run();
                }
            }, timeoutMs);
        }
        return future;
    }

    public final BillingResult createErrorResult() {
        return ErrorResults.serviceDisconnected;
    }

    final boolean knowsProduct(String productId, String productType) {
        synchronized (knownProducts) {
            return knownProducts.contains(productType + ":" + productId);
        }
    }

    final void addKnownProduct(String productId, String productType) {
        synchronized (knownProducts) {
            knownProducts.add(productType + ":" + productId);
        }
    }
}
