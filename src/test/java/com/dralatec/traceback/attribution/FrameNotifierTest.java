/*
 * Checks that FrameNotifier calls each registered FrameListener once per main-looper frame until
 * it is removed, including removal from inside a callback.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralatec.traceback.FrameListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class FrameNotifierTest
{
	private final FrameNotifier notifier = FrameNotifier.getInstance();
	private int framesA;
	private int framesB;
	private final FrameListener b = () -> framesB++;
	/**
	 * On its third frame a removes itself and b, so both counts stop at 3 even though ten tasks
	 * run.
	 */
	private final FrameListener a = () ->
	{
		if ( ++framesA == 3 )
		{
			notifier.removeListener( this.a );
			notifier.removeListener( b );
		}
	};

	// Other tests idle the main looper, which never returns while anyone listens.
	@After
	public void removeListeners()
	{
		notifier.removeListener( a );
		notifier.removeListener( b );
	}

	@Test
	public void eachListener_hearsEveryFrame_untilRemoved()
	{
		notifier.addListener( a );
		// Adding a twice registers it once: two calls per frame would push framesA past 3.
		notifier.addListener( a );
		notifier.addListener( b );

		// Each task is a frame.
		for ( int i = 0; i < 10; i++ )
		{
			shadowOf( Looper.getMainLooper() ).runOneTask();
		}

		assertEquals( 3, framesA );
		assertEquals( 3, framesB );
	}
}
