/*
 * Activity that receives a URL and stores it in the static launchURL. It tells an already running
 * Unity player through UnitySendMessage, then brings UnityPlayerNativeActivity to the front and
 * finishes itself.
 */
package com.welronix.unityjavabridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class LaunchFromURL extends Activity
{
	public static String launchURL;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent parentIntent = getIntent();

		Uri data = parentIntent.getData();
		launchURL = data.toString();

		// Notify Unity if it is already running
		if (UnityPlayer.currentActivity != null)
			UnityPlayer.UnitySendMessage("Aragog", "HandleURL", "");

		final Intent playerIntent = new Intent(getApplicationContext(), UnityPlayerNativeActivity.class);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(playerIntent);
		finish();
	}

	/**
	 * Returns the stored URL and clears it, so each URL is handed out once. Returns null when none
	 * is stored.
	 */
	public static String popLaunchURL()
	{
		String retVal = launchURL;
		launchURL = null;
		return retVal;
	}
}
