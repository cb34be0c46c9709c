/*
 * Checks RatingsPrompt's dialog flow under Robolectric. With true, the first dialog lists
 * reactions: "Love it!" leads on to a rate dialog and "Hate it" to feedback. With false, the rate
 * dialog is shown straight away. The choices end up as the "thoughts", "rate" and "feedback"
 * params of one callback.
 */
package com.welronix.unityjavabridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith( RobolectricTestRunner.class )
public class RatingsPromptTest
{
	@Before
	public void startGame()
	{
		Game.start();
	}

	private static AlertDialog latestDialog()
	{
		// Idles first so any dialog still queued on the main looper is shown before the latest one
		// is taken.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void lovingTheApp_leadsToTheRateDialog() throws Exception
	{
		RatingsPrompt.showRatingsPrompt( true, "rate" );
		AlertDialog first = latestDialog();
		assertEquals( "Love it!", shadowOf( first ).getItems()[0].toString() );
		shadowOf( first ).clickOnItem( 0 );

		AlertDialog rate = latestDialog();
		assertEquals( "Would you be so kind as to rate our app in the store?", shadowOf( rate ).getMessage().toString() );
		// The positive button records "OK" as the rate answer.
		rate.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		ShadowLooper.idleMainLooper();

		JSONObject params = Game.lastCallback( "rate" );
		assertEquals( "Love it!", params.getString( "thoughts" ) );
		assertEquals( "OK", params.getString( "rate" ) );
		assertFalse( params.has( "feedback" ) );
	}

	@Test
	public void hatingTheApp_leadsToFeedback() throws Exception
	{
		RatingsPrompt.showRatingsPrompt( true, "rate" );
		// Item 3 is "Hate it", as the callback shows.
		shadowOf( latestDialog() ).clickOnItem( 3 );
		ShadowLooper.idleMainLooper();

		JSONObject params = Game.lastCallback( "rate" );
		assertEquals( "Hate it", params.getString( "thoughts" ) );
		assertEquals( "Opened HockeyApp Compose View", params.getString( "feedback" ) );
		assertFalse( params.has( "rate" ) );
	}

	@Test
	public void backOnTheFirstPrompt_countsAsCancel_andOnTheRateDialogAsLater() throws Exception
	{
		RatingsPrompt.showRatingsPrompt( true, "first" );
		latestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		JSONObject cancelled = Game.lastCallback( "first" );
		assertEquals( "Cancel", cancelled.getString( "thoughts" ) );
		assertFalse( cancelled.has( "rate" ) );

		// With false there is no reaction list, so thoughts reads "skipped", and back on the rate
		// dialog gives "Later".
		RatingsPrompt.showRatingsPrompt( false, "second" );
		latestDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		JSONObject later = Game.lastCallback( "second" );
		assertEquals( "skipped", later.getString( "thoughts" ) );
		assertEquals( "Later", later.getString( "rate" ) );
	}
}
