/*
 * Parses the whole stream in the constructor and keeps the decoded root. readObject walks the tree
 * recursively, and each call consumes one element from its start tag to its end tag.
 */
package com.welronix.unityjavabridge.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an XML property list (dict, array, integer, string, date), as PropertyListWriter writes it.
 * A dict becomes a Dictionary, an array a List, an integer a Long.
 */
public class PropertyList
{
	private final Object rootObject;

	public PropertyList( InputStream in ) throws XmlPullParserException, IOException, ParseException
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput( in, null );
		// nextTag passes over the prolog and whitespace, and require then insists that the first
		// tag is plist.
		parser.nextTag();
		parser.require( XmlPullParser.START_TAG, null, "plist" );
		parser.nextTag();
		// Only the first element inside plist is read; nothing after it is parsed.
		rootObject = readObject( parser );
	}

	public Object getRootObject()
	{
		return rootObject;
	}

	/**
	 * Reads the element the parser is on and leaves the parser on its end tag.
	 */
	private static Object readObject( XmlPullParser parser ) throws XmlPullParserException, IOException, ParseException
	{
		String name = parser.getName();
		if ( "dict".equals( name ) )
		{
			Dictionary dict = new Dictionary();
			while ( parser.nextTag() == XmlPullParser.START_TAG )
			{
				parser.require( XmlPullParser.START_TAG, null, "key" );
				// nextText leaves the parser on the key's end tag, so nextTag lands on the value's
				// start tag, and the loop's nextTag then meets the next key or the end of the
				// dict.
				String key = parser.nextText();
				parser.nextTag();
				dict.put( key, readObject( parser ) );
			}
			return dict;
		}
		if ( "array".equals( name ) )
		{
			List<Object> list = new ArrayList<Object>();
			while ( parser.nextTag() == XmlPullParser.START_TAG )
			{
				list.add( readObject( parser ) );
			}
			return list;
		}
		// The text is trimmed before parsing, so "<integer> 42 </integer>" gives 42L; a
		// non-numeric body throws NumberFormatException.
		if ( "integer".equals( name ) )
			return Long.parseLong( parser.nextText().trim() );
		// Strings are not trimmed, so their whitespace is kept.
		if ( "string".equals( name ) )
			return parser.nextText();
		if ( "date".equals( name ) )
			return PropertyListWriter.dateFormat().parse( parser.nextText().trim() );
		throw new XmlPullParserException( "Unsupported property list element: " + name, parser, null );
	}
}
