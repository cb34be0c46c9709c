/*
 * Shows a non-cancelable alert dialog on the Unity activity and reports the pressed button to a
 * named callback. show posts the dialog work to the UI thread. The click listener turns the
 * framework's positive, negative and neutral constants into 0, 1 and 2. deliverCallback wraps that
 * index as {"button": n} and sends it through AragogCallback. If building or showing the dialog
 * throws, -1 is delivered instead.
 */
package com.welronix.unityjavabridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeDialog
{
	private static final String TAG = "NativeDialog";
	
	public static void show( final String title, final String message, final String[] buttons, final String callback )
	{
		// Dialog creation must run on the UI thread, so show returns before the dialog appears.
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder( UnityPlayer.currentActivity );
					builder.setMessage( message );
					builder.setTitle( title );
				
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int buttonIndex ) 
						{
							// The listener receives BUTTON_* constants rather than array
							// positions, so they are mapped back to the index in buttons; pressing
							// the buttons[1] button sends 1.
							if ( buttonIndex == AlertDialog.BUTTON_POSITIVE ) 
							{
								NativeDialog.deliverCallback( callback, 0 );
							}
							else if ( buttonIndex == AlertDialog.BUTTON_NEGATIVE ) 
							{
								NativeDialog.deliverCallback( callback, 1 );
							}
							else if ( buttonIndex == AlertDialog.BUTTON_NEUTRAL )
							{
								NativeDialog.deliverCallback( callback, 2 );
							}
							
						}
					};
				
					// With no labels a single "OK" button is used; labels past index 2 are
					// ignored.
					if ( buttons == null || buttons.length == 0 )
					{
						builder.setPositiveButton( "OK", listener );
					}
					else
					{
						builder.setPositiveButton( buttons[0], listener );
						if ( buttons.length > 1 )
						{
							builder.setNegativeButton( buttons[1], listener );
						}
						if ( buttons.length > 2 )
						{
							builder.setNeutralButton( buttons[2], listener );
						}
					}
				
					// Back presses cannot close it, so it ends through a button and its callback.
					builder.setCancelable( false );
					builder.create().show();
				}
				catch ( Exception e )
				{
					Log.e( TAG, "Unable to show dialog" );
					e.printStackTrace();
					// Call their callback with early exit
					NativeDialog.deliverCallback( callback, -1 );
				}
			}
		});
	}
	
	private static void deliverCallback( String callback, int clickedButtonIndex )
	{
		JSONObject params = new JSONObject();
		try
		{
			// A failed put is only printed, and the callback is still sent.
			params.put( "button", clickedButtonIndex );
		}
		catch ( JSONException ex )
		{
			ex.printStackTrace();
		}

		AragogCallback aragogCallback = new AragogCallback( callback );
		aragogCallback.sendCallback( params );
	}
}
