/*
 * Checks that ConnectorState.reset nulls the stage and level while the code given at construction,
 * 5 here, survives.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class ConnectorStateTest
{
	@Test
	public void reset_clearsTheStageAndLevel_butKeepsTheCode()
	{
		ConnectorState state = new ConnectorState( "tapjoy", 5 );
		state.setStage( ConnectorState.Stage.READY );
		state.setLevel( ConnectorState.Level.ERROR );

		state.reset();

		// Both were set just before reset, so null shows that reset cleared them.
		assertNull( state.stage );
		assertNull( state.level );
		assertEquals( 5, state.code );
	}
}
