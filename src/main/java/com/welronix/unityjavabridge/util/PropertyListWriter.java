/*
 * Serializes an object tree as an XML property list. writeObjectToStream writes the prolog and the
 * plist root, and writeObject recurses by runtime type. Its date pattern is shared with
 * PropertyList, so what one writes the other reads.
 */
package com.welronix.unityjavabridge.util;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes maps, lists, integers, strings and dates as an XML property list that PropertyList reads.
 */
public class PropertyListWriter
{
	/**
	 * ISO 8601 in UTC, with milliseconds so that a date reads back unchanged.
	 */
	static DateFormat dateFormat()
	{
		// A new formatter on every call, since SimpleDateFormat keeps mutable state; the .SSS part
		// carries milliseconds, so getTime() survives a write and a read.
		DateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US );
		format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		return format;
	}

	public static void writeObjectToStream( Object root, OutputStream out ) throws IOException
	{
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput( out, "UTF-8" );
		xml.startDocument( "UTF-8", null );
		xml.docdecl( " plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"" );
		xml.startTag( null, "plist" );
		xml.attribute( null, "version", "1.0" );
		writeObject( xml, root );
		xml.endTag( null, "plist" );
		// endDocument closes open tags and flushes; the stream itself stays open for the caller.
		xml.endDocument();
	}

	/**
	 * Integer and Long share the integer element, so an Integer reads back as a Long; null,
	 * Boolean, Double and any other type throw IllegalArgumentException and leave a partly written
	 * document in the stream.
	 */
	private static void writeObject( XmlSerializer xml, Object value ) throws IOException
	{
		// Map is tested first, so a Dictionary is written as a dict; keys go through toString and
		// follow the map's iteration order.
		if ( value instanceof Map )
		{
			xml.startTag( null, "dict" );
			for ( Map.Entry<?, ?> entry : ( (Map<?, ?>)value ).entrySet() )
			{
				writeElement( xml, "key", entry.getKey().toString() );
				writeObject( xml, entry.getValue() );
			}
			xml.endTag( null, "dict" );
		}
		else if ( value instanceof List )
		{
			xml.startTag( null, "array" );
			for ( Object item : (List<?>)value )
			{
				writeObject( xml, item );
			}
			xml.endTag( null, "array" );
		}
		else if ( value instanceof Integer || value instanceof Long )
			writeElement( xml, "integer", value.toString() );
		else if ( value instanceof String )
			writeElement( xml, "string", (String)value );
		else if ( value instanceof Date )
			writeElement( xml, "date", dateFormat().format( (Date)value ) );
		else
			throw new IllegalArgumentException( "Unsupported property list value: " + value );
	}

	private static void writeElement( XmlSerializer xml, String name, String text ) throws IOException
	{
		xml.startTag( null, name );
		xml.text( text );
		xml.endTag( null, name );
	}
}
