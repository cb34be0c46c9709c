/*
 * Acts as the Unity side against the game's Java bridge inside a Robolectric test. It starts the
 * native activity and gives its package one signing certificate. It then calls the bridge's
 * statics in turn and prints each return value: a two-button dialog answered with No, a
 * notification an hour ahead, the device ID lookups and the launch URL. Messages the bridge hands
 * to UnityPlayer.sentMessages are printed by printMessages, which keeps its place in printed so
 * that each pass shows only what arrived since the last one.
 */
package com.welronix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;
import com.welronix.unityjavabridge.DeviceUIDHelper;
import com.welronix.unityjavabridge.LaunchFromURL;
import com.welronix.unityjavabridge.LocalNotification;
import com.welronix.unityjavabridge.NativeDialog;
import com.welronix.unityjavabridge.UnityPlayerNativeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game under Robolectric and does what Unity's C# side does: it calls the bridge's public
 * statics and prints what comes back, and each message the bridge sends to Unity.
 * Run: mvn -q test -Dtest=GameExample
 */
@RunWith( RobolectricTestRunner.class )
public class GameExample
{
	/**
	 * Index into UnityPlayer.sentMessages of the first message not yet printed. It only grows, so
	 * it relies on the list only ever being appended to.
	 */
	private int printed;

	private void printMessages()
	{
		// Starts at printed and leaves it equal to the list's size. For example, with 3 messages
		// stored and 1 already printed, it prints indices 1 and 2.
		for ( ; printed < UnityPlayer.sentMessages.size(); printed++ )
		{
			String[] message = UnityPlayer.sentMessages.get( printed );
			System.out.println( "  UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")" );
		}
	}

	@Test
	public void run()
	{
		UnityPlayerNativeActivity game = Robolectric.buildActivity( UnityPlayerNativeActivity.class ).setup().get();
		// An installed game is signed with one certificate.
		shadowOf( game.getPackageManager() ).getInternalMutablePackageInfo( game.getPackageName() ).signatures = new Signature[] { new Signature( "0102" ) };
		System.out.println( "Started " + UnityPlayer.currentActivity );

		System.out.println( "NativeDialog.show(\"Round over\", \"Play again?\", [\"Yes\", \"No\"], \"dialog-1\")" );
		NativeDialog.show( "Round over", "Play again?", new String[] { "Yes", "No" }, "dialog-1" );
		// The player presses "No".
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		// Runs what the click queued on the main looper, so any message it sends is already in the
		// list when printMessages reads it.
		ShadowLooper.idleMainLooper();
		printMessages();

		// fireDate is the current time in milliseconds plus 3600000, which is one hour, matching
		// the body text.
		String note = "{\"identifier\": 1, \"fireDate\": " + ( System.currentTimeMillis() + 3600000 ) + ", \"title\": \"Tee time\", \"body\": \"Your round starts in an hour\"}";
		System.out.println( "LocalNotification.scheduleNotification(" + note + ")" );
		LocalNotification.scheduleNotification( note );
		System.out.println( "LocalNotification.getPendingNotifications() = " + LocalNotification.getPendingNotifications() );
		LocalNotification.savePendingNotifications();
		System.out.println( "LocalNotification.popDeliveredNotification() = " + LocalNotification.popDeliveredNotification() );

		System.out.println( "DeviceUIDHelper.getCacheDeviceUIDNow().getID() = " + DeviceUIDHelper.getCacheDeviceUIDNow().getID() );
		System.out.println( "DeviceUIDHelper.getAllIDs() = " + Arrays.toString( DeviceUIDHelper.getAllIDs() ) );
		System.out.println( "LaunchFromURL.popLaunchURL() = " + LaunchFromURL.popLaunchURL() );
		// Prints only the messages sent after the dialog's pass, because printed kept its place.
		printMessages();
	}
}
