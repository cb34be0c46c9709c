/*
 * Checks, as a plain JUnit test without Android, that RebarConsentFormListener forwards each
 * consent form callback to the matching method of its Interface target, in call order and with its
 * arguments.
 */
package com.welronix.rebar;

import static org.junit.Assert.assertEquals;

import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RebarConsentFormListenerTest
{
	@Test
	public void passesEachCallbackToItsTarget()
	{
		final List<String> calls = new ArrayList<String>();
		// The target only records each call as a string, so the final list shows order and
		// arguments at once.
		RebarConsentFormListener listener = new RebarConsentFormListener( new RebarConsentFormListener.Interface()
		{
			public void OnConsentFormClosed( int status, boolean userPrefersAdFree ) { calls.add( "closed " + status + " " + userPrefersAdFree ); }
			public void OnConsentFormError( String errorDescription ) { calls.add( "error " + errorDescription ); }
			public void OnConsentFormLoaded() { calls.add( "loaded" ); }
			public void OnConsentFormOpened() { calls.add( "opened" ); }
		} );

		listener.onConsentFormLoaded();
		listener.onConsentFormOpened();
		// The status arrives as an int: the expected list shows 2 for PERSONALIZED and 1 for
		// NON_PERSONALIZED.
		listener.onConsentFormClosed( ConsentStatus.PERSONALIZED, true );
		listener.onConsentFormClosed( ConsentStatus.NON_PERSONALIZED, false );
		listener.onConsentFormError( "offline" );

		assertEquals( List.of( "loaded", "opened", "closed 2 true", "closed 1 false", "error offline" ), calls );
	}
}
