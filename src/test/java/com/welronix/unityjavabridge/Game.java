/*
 * Test helper for the unityjavabridge tests: start clears UnityPlayer.sentMessages and launches
 * UnityPlayerNativeActivity through Robolectric, and lastCallback reads the newest sent message
 * back as a JSON callback.
 */
package com.welronix.unityjavabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the tests need of the game: its launcher started, and the callbacks its C# side got. */
final class Game
{
	static UnityPlayerNativeActivity start()
	{
		// sentMessages is static, so it is cleared first to keep one test's messages out of the
		// next.
		UnityPlayer.sentMessages.clear();
		return Robolectric.buildActivity( UnityPlayerNativeActivity.class ).setup().get();
	}

	/** The params of the last callback, checked to be for callbackId. */
	static JSONObject lastCallback( String callbackId ) throws JSONException
	{
		assertFalse( "no message sent", UnityPlayer.sentMessages.isEmpty() );
		// Each message is object name, method name and payload; the payload is JSON holding
		// "callbackID" and "params".
		String[] message = UnityPlayer.sentMessages.get( UnityPlayer.sentMessages.size() - 1 );
		assertEquals( "Aragog", message[0] );
		assertEquals( "HandleCallback", message[1] );
		JSONObject json = new JSONObject( message[2] );
		assertEquals( callbackId, json.getString( "callbackID" ) );
		return json.getJSONObject( "params" );
	}
}
