// Stand-in for the conversion callback of the AppsFlyer SDK, which the app brings along.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener
{
	void onInstallConversionDataLoaded( Map<String, String> conversionData );

	void onInstallConversionFailure( String errorMessage );

	void onAppOpenAttribution( Map<String, String> attributionData );

	void onAttributionFailure( String errorMessage );
}
