/*
 * Checks LaunchFromURL under Robolectric: the activity that resolves a browsable view intent is
 * started with it, and the tests check whether Unity is told, whether the game is brought up, and
 * that popLaunchURL returns the URL once.
 */
package com.welronix.unityjavabridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class LaunchFromURLTest
{
	// As a browser link does: the manifest picks the activity that opens the URL.
	private static LaunchFromURL open( String url ) throws ClassNotFoundException
	{
		// ACTION_VIEW with CATEGORY_BROWSABLE resolves only to an activity whose intent filter
		// accepts links opened from a browser.
		Intent view = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ).addCategory( Intent.CATEGORY_BROWSABLE );
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity( view, 0 );
		assertNotNull( "no activity opens " + url, info );
		// asSubclass throws ClassCastException if the resolved activity is not a LaunchFromURL.
		Class<? extends LaunchFromURL> target = Class.forName( info.activityInfo.name ).asSubclass( LaunchFromURL.class );
		return Robolectric.buildActivity( target, view ).setup().get();
	}

	@Test
	public void aUrlWhileTheGameRuns_tellsUnity_bringsUpTheGame_andPopsOnce() throws Exception
	{
		Game.start();

		LaunchFromURL launch = open( "golf://course/7" );

		// Unity gets HandleURL with an empty payload; the URL itself is fetched through
		// popLaunchURL.
		assertArrayEquals( new String[] { "Aragog", "HandleURL", "" }, UnityPlayer.sentMessages.get( 0 ) );
		Intent started = shadowOf( launch ).getNextStartedActivity();
		assertEquals( UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName() );
		// SINGLE_TOP with CLEAR_TOP brings the running game activity to the front instead of
		// stacking a new one.
		assertEquals( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() );
		assertTrue( launch.isFinishing() );
		assertEquals( "golf://course/7", LaunchFromURL.popLaunchURL() );
		assertNull( LaunchFromURL.popLaunchURL() );
	}

	@Test
	public void aUrlThatStartsTheGame_isKeptWithoutTellingUnity() throws Exception
	{
		// A null current activity makes the game count as not running; messages are cleared by
		// hand because Game.start is not called.
		UnityPlayer.currentActivity = null;
		UnityPlayer.sentMessages.clear();

		open( "golf://course/8" );

		assertTrue( UnityPlayer.sentMessages.isEmpty() );
		assertEquals( "golf://course/8", LaunchFromURL.popLaunchURL() );
	}
}
