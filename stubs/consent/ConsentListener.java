// Stand-in for the consent SDK's form-dismissed listener (not served).
package consent;

import com.google.android.ump.FormError;

public interface ConsentListener {
    void onConsentResult(FormError error);
}
