// Stand-in for the consent SDK's request parameters builder (not served).
package consentrequest;

public final class ConsentParamsBuilder {
    public boolean underAgeOfConsent;
}
