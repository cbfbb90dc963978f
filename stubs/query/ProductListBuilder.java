// Stand-in for the Play Billing client (not served): builder of a product details query.
package query;

import androidx.activity.h_2;
import com.google.android.gms.internal.play_billing.zzu;

public final class ProductListBuilder {
    public zzu productList;

    public ProductListBuilder(h_2 unused) {
    }
}
