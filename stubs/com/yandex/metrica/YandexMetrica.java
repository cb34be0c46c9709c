// Stand-in for the entry class of the Yandex AppMetrica SDK, which the app brings along. It answers each
// request with the install referrer's parameters, once they are set.
package com.yandex.metrica;

import java.util.Map;

public class YandexMetrica
{
	/** The parameters of this app's install referrer. */
	public static Map<String, String> deeplinkParameters;

	public static void requestDeferredDeeplinkParameters( DeferredDeeplinkParametersListener listener )
	{
		// When no parameters are set, the listener hears nothing, neither result nor error.
		if ( deeplinkParameters != null )
			listener.onParametersLoaded( deeplinkParameters );
	}
}
