/*
 * Checks small shared types: AdType code lookup, which LogUtils calls reach the log,
 * SafeRunnable's handling of errors, and the bounds of LocalEvent.getParam. Each test collects
 * results in got and compares the whole list.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class BaseTypesTest
{
	/**
	 * JUnit makes a new instance for each test, so got starts empty every time.
	 */
	private final List<Object> got = new ArrayList<>();

	@Test
	public void anAdType_isFoundByItsCode_andAnUnknownCodeFindsNone()
	{
		for ( Advertising.AdType type : Advertising.AdType.values() )
		{
			assertSame( type, Advertising.AdType.fromInt( type.getValue() ) );
		}
		// The test takes the constant count as a code that no constant carries.
		assertNull( Advertising.AdType.fromInt( Advertising.AdType.values().length ) );
	}

	@Test
	public void debugLines_areLoggedOnlyWhenAskedFor_lines_forTheDeveloper_always()
	{
		// With logDebug false, LogDebug and LogError write nothing under this tag, while the
		// ExtLog calls always write; once the flag is on, LogDebug joins "debug " and 2 into
		// "debug 2".
		LogUtils.LogDebug( "sdk", "debug" );
		LogUtils.LogError( "sdk", "error" );
		LogUtils.ExtLogInfo( "sdk", "info" );
		LogUtils.ExtLogError( "sdk", "ext error" );
		LogUtils.logDebug = true;
		LogUtils.LogDebug( "sdk", "debug ", 2 );
		// Restored because the flag is static and would otherwise carry into later tests.
		LogUtils.logDebug = false;

		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "sdk" ) )
		{
			got.add( item.type + " " + item.msg );
		}
		assertEquals( Arrays.asList( Log.INFO + " info", Log.ERROR + " ext error", Log.DEBUG + " debug 2" ), got );
	}

	@Test
	public void aFailingTask_handsItsErrorToTheHook_andNothingEscapesRun()
	{
		RuntimeException error = new RuntimeException( "task" );
		new SafeRunnable()
		{
			@Override
			public void safeRun()
			{
				throw error;
			}

			@Override
			public void onThrowableCaught( Throwable thrown )
			{
				got.add( thrown );
				// This exception from the hook does not leave run(), and got holds the task's
				// error exactly once.
				throw new IllegalStateException( "hook" );
			}
		}.run();

		assertEquals( List.of( error ), got );
	}

	@Test
	public void anEventParam_isTheArgumentAtItsIndex_orNullOutOfRange()
	{
		new LocalEvent()
		{
			@Override
			public void onEvent( JSONObject eventData, Object... args )
			{
				// With args ("ad", "activity"), index 1 gives "activity", indexes 2 and -1 are out
				// of range, and a null array gives null.
				got.add( getParam( 1, args ) );
				got.add( getParam( 2, args ) );
				got.add( getParam( -1, args ) );
				got.add( getParam( 0, null ) );
			}
		}.onEvent( null, "ad", "activity" );

		assertEquals( Arrays.asList( "activity", null, null, null ), got );
	}
}
