// Stand-in for the listener class of Google's consent SDK, which no registry here serves: the four
// callbacks, each doing nothing until overridden.
package com.google.ads.consent;

public abstract class ConsentFormListener
{
	public void onConsentFormLoaded() { }

	public void onConsentFormOpened() { }

	public void onConsentFormClosed( ConsentStatus consentStatus, Boolean userPrefersAdFree ) { }

	public void onConsentFormError( String reason ) { }
}
