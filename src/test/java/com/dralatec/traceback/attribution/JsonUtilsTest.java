/*
 * Exercises four JsonUtils helpers: deep copy, merge, first present key from a list, and
 * whole-string regex matching, each with its null case.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The JSON helpers that AgentImpl hands the connectors (copyJSONObject, copyJSONEntries,
// getFirstKey, matchesOne); AgentImpl itself can't be built while its hidden strings are empty.
@RunWith( RobolectricTestRunner.class )
public class JsonUtilsTest
{
	@Test
	public void aCopy_isDeep_andNullGivesAnEmptyObject() throws Exception
	{
		JSONObject original = new JSONObject( "{\"ad\":{\"id\":1}}" );

		JSONObject copy = JsonUtils.deepCopy( original );
		// Changing the nested object in the copy leaves the original's id at 1, which a shallow
		// copy would not do.
		copy.getJSONObject( "ad" ).put( "id", 2 );

		assertEquals( 1, original.getJSONObject( "ad" ).getInt( "id" ) );
		assertEquals( 0, JsonUtils.copyObject( null, false ).length() );
	}

	@Test
	public void merging_overwritesAndAddsEntries() throws Exception
	{
		JSONObject dest = new JSONObject( "{\"a\":1,\"b\":2}" );

		// b is overwritten in place and c is appended, while the null source is ignored; the
		// string comparison relies on org.json keeping insertion order.
		JsonUtils.merge( dest, new JSONObject( "{\"b\":3,\"c\":4}" ) );
		JsonUtils.merge( dest, null );

		assertEquals( "{\"a\":1,\"b\":3,\"c\":4}", dest.toString() );
	}

	@Test
	public void theFirstKey_isTheFirstOfTheListThatTheObjectHas() throws Exception
	{
		JSONObject json = new JSONObject( "{\"b\":1,\"c\":2}" );

		// The order of the key list decides: a is absent, and c is found before b.
		assertEquals( "c", JsonUtils.firstPresentKey( json, new JSONArray( "[\"a\",\"c\",\"b\"]" ) ) );
		assertNull( JsonUtils.firstPresentKey( json, new JSONArray( "[\"a\"]" ) ) );
		assertNull( JsonUtils.firstPresentKey( json, null ) );
	}

	@Test
	public void aValueMatchesOne_whenAWholeExpressionMatches() throws Exception
	{
		JSONArray expressions = new JSONArray( "[\"ads?\",\"tap.*\"]" );

		// Matching covers the whole value: tap.* matches tapjoy, ads? does not match adsx even
		// though it matches its start, and a null value matches nothing.
		assertTrue( JsonUtils.matchesAny( "tapjoy", expressions ) );
		assertFalse( JsonUtils.matchesAny( "adsx", expressions ) );
		assertFalse( JsonUtils.matchesAny( null, expressions ) );
	}
}
