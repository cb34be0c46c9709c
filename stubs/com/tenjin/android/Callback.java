// Stand-in for the deep link callback of the Tenjin SDK, which the app brings along.
package com.tenjin.android;

import java.util.Map;

public interface Callback
{
	void onSuccess( boolean clickedTenjinLink, boolean isFirstSession, Map<String, String> data );
}
