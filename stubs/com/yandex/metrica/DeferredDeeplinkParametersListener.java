// Stand-in for the deferred deep link callback of the Yandex AppMetrica SDK, which the app brings along.
package com.yandex.metrica;

import java.util.Map;

public interface DeferredDeeplinkParametersListener
{
	void onParametersLoaded( Map<String, String> parameters );

	void onError( Error error, String referrer );

	/**
	 * No constants here, unlike AppMetrica's Error, so no error can be passed.
	 */
	enum Error
	{
	}
}
