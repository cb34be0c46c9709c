/*
 * Checks that KeyValueStore data persists across instances opened on the same name, and that its
 * key queries take SQL LIKE patterns and stay within one store name.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class KeyValueStoreTest
{
	/**
	 * Each call builds a new store over the same name and secret, so data passes between instances
	 * only through storage.
	 */
	private static KeyValueStore open( String name )
	{
		Context context = RuntimeEnvironment.getApplication();
		return new KeyValueStore( context, name, "secret" );
	}

	@Test
	public void aValue_outlivesItsStore_isReplaced_andRemoved()
	{
		open( "events" ).putString( "ev.1", "a" );

		KeyValueStore store = open( "events" );
		assertEquals( "a", store.getString( "ev.1" ) );
		store.putString( "ev.1", "b" );
		assertEquals( "b", store.getString( "ev.1" ) );
		store.remove( "ev.1" );
		assertNull( store.getString( "ev.1" ) );
	}

	@Test
	public void aQuery_matchesKeysLikeSql_inItsOwnStore_andALimitCapsIt()
	{
		KeyValueStore store = open( "events" );
		store.putString( "ev.2", "second" );
		store.putString( "ev.1", "first" );
		store.putString( "ev.3", "third" );
		store.putString( "other", "x" );
		// Written to the cache store, so ev.4 must not appear in the events queries.
		open( "cache" ).putString( "ev.4", "elsewhere" );

		Map<String, String> all = new HashMap<>();
		all.put( "ev.1", "first" );
		all.put( "ev.2", "second" );
		all.put( "ev.3", "third" );
		// In ev.% the % matches any rest of the key, so other is left out; the limit of 2 caps the
		// result, but which two is not asserted.
		assertEquals( all, store.getMap( "ev.%" ) );
		assertEquals( 3, store.count( "ev.%" ) );
		assertEquals( 2, store.getMapWithLimit( "ev.%", 2 ).size() );
	}
}
