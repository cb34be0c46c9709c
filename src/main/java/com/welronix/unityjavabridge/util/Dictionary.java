/*
 * Typed put and get wrappers over a HashMap; the getters cast, so a value of the wrong type throws
 * ClassCastException.
 */
package com.welronix.unityjavabridge.util;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A property-list dict: string keys with integer, string, date and array values.
 */
public class Dictionary extends HashMap<String, Object>
{
	public void putInt( String key, int value )
	{
		put( key, value );
	}

	public void putLong( String key, long value )
	{
		put( key, value );
	}

	public void putString( String key, String value )
	{
		put( key, value );
	}

	public void putDate( String key, Date value )
	{
		put( key, value );
	}

	public void putList( String key, List<Dictionary> value )
	{
		put( key, value );
	}

	/**
	 * 0 when the key is absent.
	 */
	public int getInt( String key )
	{
		Object value = get( key );
		// Any Number is accepted, since PropertyList reads integers back as Long; intValue keeps
		// the low 32 bits, so 4294967297L gives 1.
		return value == null ? 0 : ( (Number)value ).intValue();
	}

	public String getString( String key )
	{
		return (String)get( key );
	}

	public Date getDate( String key )
	{
		return (Date)get( key );
	}

	@SuppressWarnings( "unchecked" )
	public List<Dictionary> getList( String key )
	{
		// Unchecked: the list's elements are not inspected, so a non-Dictionary element fails only
		// when it is used as one.
		return (List<Dictionary>)get( key );
	}
}
