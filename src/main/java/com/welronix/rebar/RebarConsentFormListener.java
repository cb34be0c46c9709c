/*
 * Adapts the Google consent SDK's form callbacks to the nested Interface, passing each of the four
 * events on to the target given at construction.
 */
package com.welronix.rebar;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

public class RebarConsentFormListener extends ConsentFormListener {
    public interface Interface {
        void OnConsentFormClosed(int status, boolean userPrefersAdFree);
        void OnConsentFormError(String errorDescription);
        void OnConsentFormLoaded();
        void OnConsentFormOpened();
    }

    private final RebarConsentFormListener.Interface target;

    public RebarConsentFormListener(RebarConsentFormListener.Interface target) {
        this.target = target;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // The status is passed as its enum ordinal, so the receiver must read the int in the
        // declaration order of ConsentStatus.
        target.OnConsentFormClosed(consentStatus.ordinal(), userPrefersAdFree);
    }

    @Override
    public void onConsentFormError(String errorDescription) {
        target.OnConsentFormError(errorDescription);
    }

    @Override
    public void onConsentFormLoaded() {
        target.OnConsentFormLoaded();
    }

    @Override
    public void onConsentFormOpened() {
        target.OnConsentFormOpened();
    }
}
