/*
 * Hosts the Unity player: onCreate publishes the activity to UnityPlayer.currentActivity, and
 * onNewIntent replaces the stored intent.
 */
package com.welronix.unityjavabridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The game's launcher activity. Unity's player runs in it and calls the bridge from C#.
 */
public class UnityPlayerNativeActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		UnityPlayer.currentActivity = this;
	}

	/**
	 * Keeps the newest intent, so that popDeliveredNotification sees the notification that reopened
	 * the running game.
	 */
	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// Without this, Android keeps getIntent() returning the intent that first started the
		// activity.
		setIntent( intent );
	}
}
