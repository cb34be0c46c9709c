// Stand-in for the Adjust SDK's instance, which the app brings along. It holds the install attribution,
// null until one is set.
package com.adjust.sdk;

public class AdjustInstance
{
	/** The install attribution of this app. */
	public AdjustAttribution attribution;

	public AdjustAttribution getAttribution()
	{
		return attribution;
	}
}
