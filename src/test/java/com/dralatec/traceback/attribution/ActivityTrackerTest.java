/*
 * Checks what ActivityTracker.init records from the activity it is handed: the current activity,
 * the foreground flag and the screen size stored in DeviceInfo.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Only init runs: every lifecycle callback logs a hidden string first, so the tracker's dispatch
// to its AppForegroundListeners throws, and this test starts no activity after init.
@RunWith( RobolectricTestRunner.class )
public class ActivityTrackerTest
{
	@Test
	public void init_keepsTheHostActivity_asVisible_andItsScreenSize()
	{
		// setup() takes the activity to resumed before init runs, so the tracker sees it only
		// through init's argument.
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		ActivityTracker tracker = ActivityTracker.getInstance();

		tracker.init( activity.getApplication(), activity );

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertSame( activity, tracker.getCurrentActivity() );
		assertTrue( tracker.isAppInForeground() );
		// The expected sizes come from the same DisplayMetrics that the activity's resources
		// report.
		assertEquals( metrics.widthPixels, DeviceInfo.getScreenWidth() );
		assertEquals( metrics.heightPixels, DeviceInfo.getScreenHeight() );
	}
}
