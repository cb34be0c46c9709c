/*
 * Runs the SDK's start path once inside a Robolectric test. It builds an activity and passes it,
 * with a loopback address, to the public entry point. It then prints either success or, for each
 * throwable in the cause chain, its text and the first stack frame inside the SDK's package.
 */
package com.dralatec.example;

import android.app.Activity;

import com.dralatec.traceback.DralatecTraceback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host app's part for the SDK, a library: starts an activity under Robolectric, calls
 * DralatecTraceback.start with a loopback server address and prints what happens.
 * Run: mvn -q test -Dtest=SdkExample
 */
@RunWith( RobolectricTestRunner.class )
public class SdkExample
{
	private static final String SERVER = "http://localhost:8080";

	@Test
	public void run()
	{
		// setup() takes the activity through create, start and resume, so start receives an
		// activity that is already in the foreground.
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		System.out.println( "Started " + activity );
		System.out.println( "DralatecTraceback.start(activity, \"" + SERVER + "\")" );
		try
		{
			DralatecTraceback.start( activity, SERVER );
			System.out.println( "  the SDK started" );
		}
		catch ( Throwable t )
		{
			// Every hidden string is empty in this code base, so the start stops at the first one.
			for ( Throwable cause = t; cause != null; cause = cause.getCause() )
			{
				System.out.println( "  " + ( cause == t ? "stopped: " : "caused by: " ) + cause );
				for ( StackTraceElement frame : cause.getStackTrace() )
				{
					// Only the first SDK frame of each cause is printed before the loop breaks, so
					// test-runner and platform frames don't hide where inside the SDK the start
					// stopped.
					if ( frame.getClassName().startsWith( "com.dralatec.traceback" ) )
					{
						System.out.println( "    at " + frame );
						break;
					}
				}
			}
		}
	}
}
