// Stand-in for the Heyzap SDK's entry class; the SDK is probed through its class literal only.
package com.heyzap.sdk.ads;

public class HeyzapAds
{
}
