// Stand-in for the older Inneractive SDK's entry class; the SDK is probed through its class literal only.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager
{
}
