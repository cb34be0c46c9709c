/*
 * Handles a fired alarm. It records the receiving context in a static field, reads the
 * notification id from the intent and has the matching pending LocalNotification present itself.
 */
package com.welronix.unityjavabridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Started by AlarmManager when a scheduled notification is due; shows it if it is still pending.
 */
public class LocalAlarmReceiver extends BroadcastReceiver
{
	/**
	 * Static, so it lasts only as long as the process, and it is null before the first alarm.
	 */
	private static Context currentContext;

	/**
	 * The context of the last alarm received, or null.
	 */
	public static Context getCurrentContext()
	{
		return currentContext;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Stored first: LocalNotification loads its saved list through this context when the game
		// is closed.
		currentContext = context;
		// An intent without the extra yields 0.
		int identifier = intent.getIntExtra( "com.welronix.LocalNotification.identifier", 0 );
		// The entry stays pending; popDeliveredNotification removes it when the game is opened from it.
		LocalNotification note = LocalNotification.getPendingNotification( identifier );
		if ( note != null )
		{
			note.presentNow( context );
		}
	}
}
