/*
 * Checks how a FieldFinder definition selects a field: by type, exact or assignable, with skips,
 * excluded modifiers, ignored types and optional superclass search. The found field's value is
 * read from a Banner to name it.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The field search behind AgentImpl.getObject and the listener wrappers.
@RunWith( RobolectricTestRunner.class )
public class FieldFinderTest
{
	/**
	 * The field values double as names, and the tests expect the fields in declaration order: id,
	 * name, label.
	 */
	static class Ad
	{
		final String id = "id";
		String name = "name";
		CharSequence label = "label";
	}

	static class Banner extends Ad
	{
	}

	private static String find( Class<?> type, FieldDefinitionBuilder definition ) throws Exception
	{
		Field field = new FieldFinder().findFieldByDefinition( type, definition.build() );
		return field == null ? null : (String)field.get( new Banner() );
	}

	private static FieldDefinitionBuilder of( Class<?> type )
	{
		return FieldFinder.newDefinitionBuilder().setTypeToFind( type );
	}

	@Test
	public void aDefinition_picksTheFirstFieldItAccepts() throws Exception
	{
		assertEquals( "id", find( Ad.class, of( String.class ) ) );
		assertEquals( "name", find( Ad.class, of( String.class ).skipFields( 1 ) ) );
		assertEquals( "name", find( Ad.class, of( String.class ).addModifiersToExclude( Modifier.FINAL ) ) );
		// Exact matching takes only label; assignable matching reaches id first, since String is a
		// CharSequence, and ignoring String falls back to label.
		assertEquals( "label", find( Ad.class, of( CharSequence.class ) ) );
		assertEquals( "id", find( Ad.class, of( CharSequence.class ).searchForExactType( false ) ) );
		assertEquals( "label", find( Ad.class, of( CharSequence.class ).searchForExactType( false ).addTypeToIgnore( String.class ) ) );
	}

	@Test
	public void superclasses_areSearchedOnlyWhenAsked() throws Exception
	{
		// Banner declares no fields itself, so a search limited to it finds nothing.
		assertNull( find( Banner.class, of( String.class ) ) );
		assertEquals( "id", find( Banner.class, of( String.class ).searchInSuperclass( true ) ) );
		// A second argument of 0 leaves the superclass unsearched, as the null result shows.
		assertNull( find( Banner.class, of( String.class ).searchInSuperclass( true, 0 ) ) );
	}
}
