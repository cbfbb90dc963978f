// Stand-in for the Play Billing client (not served): the consume timeout, answering
// the consume callback with SERVICE_TIMEOUT.
package font;

import billing.BillingClientImpl;
import billing.ConsumeParams;
import billing.ErrorResults;
import callbacks.ResultCallback;

public final class ConsumeTask implements Runnable {
    public final BillingClientImpl client;
    public final ResultCallback callback;
    public final ConsumeParams params;
    public final int reason;
    public final int kind;

    public ConsumeTask(BillingClientImpl client, ResultCallback callback, ConsumeParams params, int reason, int kind) {
        this.client = client;
        this.callback = callback;
        this.params = params;
        this.reason = reason;
        this.kind = kind;
    }

    @Override
    public final void run() {
        callback.onResponse(ErrorResults.serviceTimeout);
    }
}
