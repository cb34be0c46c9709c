/*
 * Checks LocalNotification's static API under Robolectric with a started game. Scheduling sets one
 * alarm per note and keeps the note in a pending list that is read back as JSON, and cancel and
 * cancelAll undo both. presentNow posts a notification at once. The pending list is saved to a
 * file and reloaded. An alarm firing with the game closed shows its note, and tapping a shown note
 * hands its JSON to the game once. Notes are JSON strings built by note and told apart by
 * "identifier".
 */
package com.welronix.unityjavabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith( RobolectricTestRunner.class )
public class LocalNotificationTest
{
	private UnityPlayerNativeActivity game;

	@Before
	public void startGame()
	{
		game = Game.start();
	}

	@After
	public void clearPending()
	{
		// Some tests null the current activity, so it is restored before cancelAll clears the
		// alarms and pending notes for the next test.
		UnityPlayer.currentActivity = game;
		LocalNotification.cancelAll();
	}

	private static String note( int identifier, long fireDate, String channel ) throws Exception
	{
		// fireDate is wall-clock milliseconds, as the tests take it from System.currentTimeMillis.
		return new JSONObject().put( "identifier", identifier ).put( "fireDate", fireDate ).put( "title", "Tee time" )
				.put( "body", "Your round starts" ).put( "channel", channel ).toString();
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf( (AlarmManager)game.getSystemService( Context.ALARM_SERVICE ) );
	}

	private Notification shown( int identifier )
	{
		NotificationManager manager = (NotificationManager)game.getSystemService( Context.NOTIFICATION_SERVICE );
		return shadowOf( manager ).getNotification( identifier );
	}

	private static JSONArray pending() throws Exception
	{
		return new JSONArray( LocalNotification.getPendingNotifications() );
	}

	@Test
	public void schedule_setsAnAlarmAndKeepsTheNotePending_untilCancelled() throws Exception
	{
		long fireDate = System.currentTimeMillis() + 60000;
		LocalNotification.scheduleNotification( note( 11, fireDate, "rounds" ) );
		LocalNotification.scheduleNotification( note( 12, fireDate, "rounds" ) );

		assertEquals( 2, alarms().getScheduledAlarms().size() );
		// The alarm uses ELAPSED_REALTIME even though fireDate is wall-clock time.
		assertEquals( AlarmManager.ELAPSED_REALTIME, alarms().peekNextScheduledAlarm().type );
		JSONArray pending = pending();
		assertEquals( 2, pending.length() );
		// Pending notes come back in scheduling order, and fireDate is returned exactly as given.
		assertEquals( 11, pending.getJSONObject( 0 ).getInt( "identifier" ) );
		assertEquals( fireDate, pending.getJSONObject( 0 ).getLong( "fireDate" ) );
		assertEquals( "Tee time", pending.getJSONObject( 0 ).getString( "title" ) );

		// Cancelling with note 11's JSON removes its alarm and its pending entry, leaving 12.
		LocalNotification.cancel( note( 11, fireDate, "rounds" ) );
		assertEquals( 1, alarms().getScheduledAlarms().size() );
		assertEquals( 12, pending().getJSONObject( 0 ).getInt( "identifier" ) );

		LocalNotification.cancelAll();
		assertEquals( 0, alarms().getScheduledAlarms().size() );
		assertEquals( "[]", LocalNotification.getPendingNotifications() );
	}

	@Test
	public void presentNow_showsTitleBodyIconAndChannel() throws Exception
	{
		LocalNotification.presentNow( note( 21, 0, "rounds" ) );

		Notification notification = shown( 21 );
		assertEquals( "Tee time", shadowOf( notification ).getContentTitle().toString() );
		assertEquals( "Your round starts", shadowOf( notification ).getContentText().toString() );
		assertEquals( com.welronix.golf.resources.R.drawable.ic_stat_notify_app, notification.getSmallIcon().getResId() );
		// The channel id is the decimal String.hashCode of the channel name.
		assertEquals( String.valueOf( "rounds".hashCode() ), notification.getChannelId() );
	}

	@Test
	public void anOlderNotification_keepsItsTapIntent_whenANewerOneIsShown() throws Exception
	{
		LocalNotification.presentNow( note( 22, 0, "rounds" ) );
		LocalNotification.presentNow( note( 23, 0, "rounds" ) );

		PendingIntent older = shown( 22 ).contentIntent;
		// Showing note 23 must neither cancel note 22's PendingIntent nor replace the intent it
		// carries, which still names 22.
		assertFalse( shadowOf( older ).isCanceled() );
		assertEquals( 22, shadowOf( older ).getSavedIntent().getIntExtra( "com.welronix.LocalNotification.identifier", 0 ) );
	}

	@Test
	public void savePendingNotifications_writesTheListThatIsReadBackWhenTheClassLoads() throws Exception
	{
		long fireDate = System.currentTimeMillis() + 60123;
		LocalNotification.scheduleNotification( note( 31, fireDate, "rounds" ) );
		LocalNotification.savePendingNotifications();
		assertTrue( new File( game.getFilesDir(), "CSPendingNotifications" ).length() > 0 );

		// The class loads the list once, through this private method.
		Method load = LocalNotification.class.getDeclaredMethod( "loadPendingNotifications" );
		load.setAccessible( true );
		// invoke takes null because the method is static; the result is a list of
		// LocalNotification whose toJSON must equal the pending entry.
		List<?> loaded = (List<?>)load.invoke( null );
		assertEquals( 1, loaded.size() );
		assertEquals( pending().getJSONObject( 0 ).toString(), ( (LocalNotification)loaded.get( 0 ) ).toJSON() );
	}

	@Test
	public void anAlarmThatFiresWhileTheGameIsClosed_showsThePendingNote() throws Exception
	{
		// An empty channel name; the shown notification ends up on the channel of "Golf".
		LocalNotification.scheduleNotification( note( 41, System.currentTimeMillis() + 60000, "" ) );
		PendingIntent alarm = alarms().peekNextScheduledAlarm().operation;
		// Nulling the current activity makes the game count as closed when the alarm fires.
		UnityPlayer.currentActivity = null;

		alarm.send();
		// Sending the PendingIntent only queues work; idling the main looper runs it so the note
		// is shown before it is looked up.
		ShadowLooper.idleMainLooper();

		Notification notification = shown( 41 );
		assertNotNull( notification );
		assertEquals( String.valueOf( "Golf".hashCode() ), notification.getChannelId() );
	}

	@Test
	public void theGameOpenedFromANotification_popsItsJsonOnce() throws Exception
	{
		// The controller is kept so the notification's tap intent can later be delivered to this
		// running activity as a new intent.
		ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity( UnityPlayerNativeActivity.class ).setup();
		LocalNotification.scheduleNotification( note( 51, System.currentTimeMillis() + 60000, "rounds" ) );
		alarms().peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		// The intent saved in the shown notification's contentIntent is what a tap would send.
		Intent tapped = shadowOf( shown( 51 ).contentIntent ).getSavedIntent();

		controller.newIntent( tapped );

		assertEquals( 51, new JSONObject( LocalNotification.popDeliveredNotification() ).getInt( "identifier" ) );
		// The first pop clears the delivered note.
		assertNull( LocalNotification.popDeliveredNotification() );
	}
}
