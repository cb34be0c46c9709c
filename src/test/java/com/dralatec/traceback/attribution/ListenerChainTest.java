/*
 * Checks how FieldFinder installs extra listeners and how the Chained wrappers combine an existing
 * listener with an added one. It covers call order, return values, and wrapping a
 * completion-listener field only once.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class ListenerChainTest
{
	private final List<String> calls = new ArrayList<>();

	@Test
	public void aWrappedView_handsClicksAndTouchesToTheAddedListener()
	{
		View view = new View( RuntimeEnvironment.getApplication() );
		FieldFinder.wrapClickListener( view, v -> calls.add( "click" ) );
		FieldFinder.wrapTouchListener( view, ( v, e ) -> calls.add( "touch" ) );

		// A down event at (1,1) reaches the touch listener, and performClick then reaches the
		// click listener, so the order is touch, click.
		view.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0 ) );
		view.performClick();

		assertEquals( List.of( "touch", "click" ), calls );
	}

	@Test
	public void aChain_callsBothListeners_andAnswersWithTheReplacedOne()
	{
		View view = new View( RuntimeEnvironment.getApplication() );
		MediaPlayer player = new MediaPlayer();

		new ChainedClickListener( v -> calls.add( "old click" ), v -> calls.add( "new click" ) ).onClick( view );
		// The new touch listener returns false and the old one returns true, and the chain answers
		// true, the old one's result; info works the same way, with the new listener returning
		// !true.
		boolean touch = new ChainedTouchListener( ( v, e ) -> calls.add( "old touch" ), ( v, e ) -> calls.add( "new touch" ) && false )
				.onTouch( view, null );
		boolean info = new ChainedInfoListener( ( p, w, e ) -> calls.add( "old info" ), ( p, w, e ) -> !calls.add( "new info" ) )
				.onInfo( player, 1, 2 );
		// Prepared runs the old listener before the new one, unlike the other three chains.
		new ChainedPreparedListener( p -> calls.add( "old prepared" ), p -> calls.add( "new prepared" ) ).onPrepared( player );

		assertTrue( touch && info );
		assertEquals( List.of( "new click", "old click", "new touch", "old touch", "new info", "old info",
				"old prepared", "new prepared" ), calls );
	}

	/**
	 * An inner class, so its lambdas reach calls; internal is final, which leaves onDone as the
	 * only field to wrap.
	 */
	class Player
	{
		final MediaPlayer.OnCompletionListener internal = p -> calls.add( "internal" );
		MediaPlayer.OnCompletionListener onDone = p -> calls.add( "old completion" );
	}

	@Test
	public void aCompletionListenerField_isChainedOnce_skippingFinalFields()
	{
		Player player = new Player();
		FieldFinder finder = new FieldFinder();

		finder.wrapCompletionListener( Player.class, player, p -> calls.add( "new completion" ) );
		// The second wrap changes nothing, so "again" never appears.
		finder.wrapCompletionListener( Player.class, player, p -> calls.add( "again" ) );
		player.onDone.onCompletion( null );

		assertEquals( List.of( "new completion", "old completion" ), calls );
	}
}
