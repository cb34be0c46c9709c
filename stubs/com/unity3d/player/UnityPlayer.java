// Stand-in for the Unity engine's player class, which Unity's classes.jar supplies in the game. It holds
// only what the bridge uses: the current activity, and UnitySendMessage, which here logs each message and
// keeps it in sentMessages instead of handing it to the game's C# scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;

	/** Every message sent, oldest first, as {gameObject, method, message}. */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	public static void UnitySendMessage( String gameObject, String method, String message )
	{
		Log.i( "UnityPlayer", gameObject + "." + method + "(" + message + ")" );
		sentMessages.add( new String[] { gameObject, method, message } );
	}
}
