/*
 * Checks NativeDialog.show under Robolectric: the labels map to the positive, negative and neutral
 * buttons in that order, a click sends the button's index as the "button" param of a callback with
 * the given id, and an empty label list gives one OK button that sends 0.
 */
package com.welronix.unityjavabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith( RobolectricTestRunner.class )
public class NativeDialogTest
{
	@Before
	public void startGame()
	{
		Game.start();
	}

	@Test
	public void showsTitleMessageAndButtons_andSendsTheClickedIndex() throws Exception
	{
		NativeDialog.show( "Quit?", "Your round is lost.", new String[] { "Yes", "No", "Later" }, "quit" );
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( dialog.isShowing() );
		assertEquals( "Quit?", shadowOf( dialog ).getTitle().toString() );
		assertEquals( "Your round is lost.", shadowOf( dialog ).getMessage().toString() );
		// Label 1 sits on the negative button, so with three labels the neutral button holds label
		// 2, which the click below sends.
		assertEquals( "No", dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).getText().toString() );

		dialog.getButton( AlertDialog.BUTTON_NEUTRAL ).performClick();
		// Idling the main looper runs anything the click posted before the last sent message is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals( 2, Game.lastCallback( "quit" ).getInt( "button" ) );

		NativeDialog.show( "Quit?", "", new String[] { "Yes", "No" }, "quit" );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		ShadowLooper.idleMainLooper();
		// With two labels the negative button still sends 1.
		assertEquals( 1, Game.lastCallback( "quit" ).getInt( "button" ) );
	}

	@Test
	public void withNoLabels_showsOneOkButtonThatSendsZero() throws Exception
	{
		NativeDialog.show( "Saved", "Your round is saved.", new String[0], "saved" );
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "OK", dialog.getButton( AlertDialog.BUTTON_POSITIVE ).getText().toString() );
		// The negative button is hidden, leaving OK alone.
		assertEquals( View.GONE, dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).getVisibility() );

		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		ShadowLooper.idleMainLooper();
		JSONObject params = Game.lastCallback( "saved" );
		assertEquals( 0, params.getInt( "button" ) );
	}
}
