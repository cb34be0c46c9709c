/*
 * Carries results from Java back to Unity C#. An AragogCallback holds one callback id, and
 * sendCallback wraps a params object with that id and posts it as a JSON string through
 * UnitySendMessage. encodeJson first turns a Dictionary tree into JSON, recursing through nested
 * dictionaries and lists.
 */
package com.welronix.unityjavabridge;

import android.util.Log;

import com.welronix.unityjavabridge.util.Dictionary;
import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers params to the C# callback registered under an id, through the "Aragog" GameObject.
 */
public class AragogCallback
{
	private static final String TAG = "AragogCallback";

	private final String callbackId;

	public AragogCallback( String callbackId )
	{
		this.callbackId = callbackId;
	}

	public void sendCallback( Map<String, ?> params )
	{
		sendCallback( new JSONObject( params ) );
	}

	/**
	 * Sends {"callbackID": id, "params": params} to Aragog.HandleCallback.
	 */
	public void sendCallback( JSONObject params )
	{
		// For id "7" and params {"ok":true} the message is
		// {"callbackID":"7","params":{"ok":true}}; if building it fails, the error is logged and
		// nothing is sent.
		JSONObject message = new JSONObject();
		try
		{
			message.put( "callbackID", callbackId );
			message.put( "params", params );
		}
		catch ( JSONException ex )
		{
			Log.e( TAG, "Unable to build callback message", ex );
			return;
		}
		UnityPlayer.UnitySendMessage( "Aragog", "HandleCallback", message.toString() );
	}

	/**
	 * A JSONObject with the same keys; dates become epoch milliseconds.
	 */
	public static JSONObject encodeJson( Dictionary dictionary )
	{
		JSONObject json = new JSONObject();
		try
		{
			// A JSONException ends the whole loop, so the entries after the failing one are left
			// out and the partial object is still returned.
			for ( Map.Entry<String, Object> entry : dictionary.entrySet() )
			{
				json.put( entry.getKey(), encodeValue( entry.getValue() ) );
			}
		}
		catch ( JSONException ex )
		{
			Log.e( TAG, "Unable to encode dictionary", ex );
		}
		return json;
	}

	/**
	 * Recurses into Dictionary and List values, and a Date whose getTime() is 1500 becomes the
	 * Long 1500; every other value, a plain Map included, is returned as is.
	 */
	private static Object encodeValue( Object value )
	{
		if ( value instanceof Dictionary )
			return encodeJson( (Dictionary)value );
		if ( value instanceof Date )
			return ( (Date)value ).getTime();
		if ( value instanceof List )
		{
			JSONArray array = new JSONArray();
			for ( Object item : (List<?>)value )
			{
				array.put( encodeValue( item ) );
			}
			return array;
		}
		return value;
	}
}
