// Stand-in for the Tapjoy SDK's placement data, which a Tapjoy ad activity holds: the placement's
// name, its content URL and the server response that describes the ad.
package com.tapjoy;

public class TJPlacementData
{
	private String placementName;
	private String url;
	private String httpResponse;

	public TJPlacementData( String placementName, String url, String httpResponse )
	{
		this.placementName = placementName;
		this.url = url;
		this.httpResponse = httpResponse;
	}

	public String getPlacementName()
	{
		return placementName;
	}

	public String getUrl()
	{
		return url;
	}

	public String getHttpResponse()
	{
		return httpResponse;
	}
}
