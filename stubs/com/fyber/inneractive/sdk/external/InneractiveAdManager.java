// Stand-in for the Fyber Marketplace (Inneractive) SDK's entry class; the SDK is probed through its class literal only.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager
{
}
