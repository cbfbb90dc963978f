// Stand-in for the consent SDK's request parameters (not served).
package consent;

import consentrequest.ConsentParamsBuilder;

public final class ConsentParams {
    public final boolean underAgeOfConsent;

    public ConsentParams(ConsentParamsBuilder builder) {
        this.underAgeOfConsent = builder.underAgeOfConsent;
    }
}
