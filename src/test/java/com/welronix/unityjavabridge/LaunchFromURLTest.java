package com.welronix.unityjavabridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class LaunchFromURLTest
{
	private static LaunchFromURL open( String url )
	{
		Intent view = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		return Robolectric.buildActivity( LaunchFromURL.class, view ).setup().get();
	}

	@Test
	public void aUrlWhileTheGameRuns_tellsUnity_bringsUpTheGame_andPopsOnce()
	{
		Game.start();

		LaunchFromURL launch = open( "golf://course/7" );

		assertArrayEquals( new String[] { "Aragog", "HandleURL", "" }, UnityPlayer.sentMessages.get( 0 ) );
		Intent started = shadowOf( launch ).getNextStartedActivity();
		assertEquals( UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName() );
		assertEquals( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() );
		assertTrue( launch.isFinishing() );
		assertEquals( "golf://course/7", LaunchFromURL.popLaunchURL() );
		assertNull( LaunchFromURL.popLaunchURL() );
	}

	@Test
	public void aUrlThatStartsTheGame_isKeptWithoutTellingUnity()
	{
		UnityPlayer.currentActivity = null;
		UnityPlayer.sentMessages.clear();

		open( "golf://course/8" );

		assertTrue( UnityPlayer.sentMessages.isEmpty() );
		assertEquals( "golf://course/8", LaunchFromURL.popLaunchURL() );
	}
}
