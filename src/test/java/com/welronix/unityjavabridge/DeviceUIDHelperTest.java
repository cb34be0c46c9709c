/*
 * Checks DeviceUIDHelper's device ids under Robolectric with a started game activity. Each test
 * resets the helper's static cache, sets the sources it needs (a stored devid, the secure Android
 * id, the app's signatures, advertising id info) and reads the ids back. The advertising info is
 * cleared after each test. The cached lookup gives an "androidAdID:" id when advertising info is
 * present and otherwise an "androidID:" id.
 */
package com.welronix.unityjavabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class DeviceUIDHelperTest
{
	private UnityPlayerNativeActivity game;

	@Before
	public void startGame() throws Exception
	{
		game = Game.start();
		// The helper caches one lookup per process; each test starts as a new process.
		for ( String name : new String[] { "startedToCache", "cachedDeviceUID" } )
		{
			// getDeclaredField throws NoSuchFieldException if either static is renamed, so the
			// reset fails the test rather than leaving a cached id in place.
			Field field = DeviceUIDHelper.class.getDeclaredField( name );
			field.setAccessible( true );
			field.set( null, name.equals( "startedToCache" ) ? (Object)false : null );
		}
	}

	@After
	public void removeAdId()
	{
		AdvertisingIdClient.setInfo( null );
	}

	private void storeDevId( String devid )
	{
		// Writes the "devid" key of the "devid" preferences, where getDevID reads the id back, as
		// the getAllIDs test shows.
		game.getSharedPreferences( "devid", Context.MODE_PRIVATE ).edit().putString( "devid", devid ).commit();
	}

	@Test
	public void withoutPlayServices_theCachedIdIsTheStoredDevId()
	{
		storeDevId( "dev-1" );

		DeviceUIDHelper.DeviceUID uid = DeviceUIDHelper.getCacheDeviceUIDNow();

		assertFalse( uid.getUsingAdvertisingID() );
		// Without advertising info the id is "androidID:" followed by the stored devid.
		assertEquals( "androidID:dev-1", uid.getID() );
		// The same object comes back, so getCacheDeviceUIDNow stores what it looked up.
		assertSame( uid, DeviceUIDHelper.getCachedDeviceUID() );
	}

	@Test
	public void withPlayServices_theCachedIdIsTheAdId()
	{
		AdvertisingIdClient.setInfo( new AdvertisingIdClient.Info( "ad-1", true ) );
		DeviceUIDHelper.cacheDeviceUIDNow();

		DeviceUIDHelper.DeviceUID uid = DeviceUIDHelper.getCacheDeviceUIDNow();

		assertTrue( uid.getUsingAdvertisingID() );
		// The second Info argument, true here, is what getOptedOut reports.
		assertTrue( uid.getOptedOut() );
		assertEquals( "androidAdID:ad-1", uid.getID() );
	}

	@Test
	public void getAllIDs_gathersEachIdWithItsPrefix()
	{
		Settings.Secure.putString( game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2" );
		storeDevId( "dev-2" );
		PackageInfo info = shadowOf( game.getPackageManager() ).getInternalMutablePackageInfo( game.getPackageName() );
		info.signatures = new Signature[] { new Signature( "0102" ) };
		AdvertisingIdClient.setInfo( new AdvertisingIdClient.Info( "ad-2", false ) );

		assertEquals( "a1b2", DeviceUIDHelper.getPersistentID() );
		assertEquals( "dev-2", DeviceUIDHelper.getDevID() );
		// Robolectric's package manager reports the one signature set above; the expected value is
		// 20 colon-separated uppercase hex bytes derived from it.
		assertEquals( "0C:A6:23:E2:85:5F:2C:75:C8:42:AD:30:2F:E8:20:E4:1B:4D:19:7D", DeviceUIDHelper.getSigID() );
		List<String> ids = Arrays.asList( DeviceUIDHelper.getAllIDs() );
		assertEquals( "androidID:a1b2", ids.get( 0 ) );
		assertEquals( "androidAdID:ad-2", ids.get( 1 ) );
		// Only the devid's presence is checked, not its place; the list is the failure message.
		assertTrue( ids.toString(), ids.contains( "androidDevID:dev-2" ) );
		assertEquals( "androidSigID:0C:A6:23:E2:85:5F:2C:75:C8:42:AD:30:2F:E8:20:E4:1B:4D:19:7D", ids.get( ids.size() - 1 ) );
	}

	@Test
	public void getSigID_isEmptyUnlessThereIsExactlyOneSignature_andGetDevIDKeepsTheIdItMakesWhenNoneStored()
	{
		PackageInfo info = shadowOf( game.getPackageManager() ).getInternalMutablePackageInfo( game.getPackageName() );
		info.signatures = new Signature[] { new Signature( "01" ), new Signature( "02" ) };

		// Two signatures give an empty string rather than either one's value.
		assertEquals( "", DeviceUIDHelper.getSigID() );
		assertNotNull( DeviceUIDHelper.getDevID() );
		// Nothing is stored under devid here, so getDevID makes the id and must return it
		// unchanged on the next call.
		assertEquals( DeviceUIDHelper.getDevID(), DeviceUIDHelper.getDevID() );
	}

	@Test
	public void withoutACurrentActivity_theLookupStillStoresAnId() throws Exception
	{
		UnityPlayer.currentActivity = null;

		// getCacheDeviceUIDNow would wait for good if the lookup stored nothing
		DeviceUIDHelper.cacheDeviceUIDNow();
		// Polls up to 100 times 50 ms, about 5 seconds, for the background lookup to store its id.
		for ( int i = 0; i < 100 && DeviceUIDHelper.getCachedDeviceUID() == null; i++ )
			Thread.sleep( 50 );

		DeviceUIDHelper.DeviceUID uid = DeviceUIDHelper.getCachedDeviceUID();
		assertNotNull( uid );
		// With no current activity the stored id still carries the "androidID:" prefix.
		assertTrue( uid.getID(), uid.getID().startsWith( "androidID:" ) );
	}
}
