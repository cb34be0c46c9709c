/*
 * Uses DataCleaner as a local broadcast bus: receivers register with an IntentFilter,
 * sendBroadcast queues delivery on the main looper, and unregisterReceiver stops it.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class DataCleanerTest
{
	@Test
	public void aBroadcast_reachesTheMatchingReceivers_laterOnTheMainThread()
	{
		List<String> got = new ArrayList<>();
		BroadcastReceiver receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive( Context context, Intent intent )
			{
				got.add( intent.getAction() );
			}
		};
		DataCleaner bus = DataCleaner.getInstance( RuntimeEnvironment.getApplication() );
		IntentFilter filter = new IntentFilter( "ad.shown" );
		// An intent matches only if every category it carries is in the filter, so one with no
		// category matches.
		filter.addCategory( "tapjoy" );
		bus.registerReceiver( receiver, filter );

		// Of these three, only the first matches: the second has another action, and the third has
		// a category the filter lacks.
		bus.sendBroadcast( new Intent( "ad.shown" ) );
		bus.sendBroadcast( new Intent( "ad.closed" ) );
		bus.sendBroadcast( new Intent( "ad.shown" ).addCategory( "other" ) );
		// Nothing arrives before the main looper runs.
		assertTrue( got.isEmpty() );
		shadowOf( Looper.getMainLooper() ).idle();
		bus.unregisterReceiver( receiver );
		// Sent after unregistering, so idling again adds nothing and got keeps one entry.
		bus.sendBroadcast( new Intent( "ad.shown" ) );
		shadowOf( Looper.getMainLooper() ).idle();

		assertEquals( List.of( "ad.shown" ), got );
	}
}
