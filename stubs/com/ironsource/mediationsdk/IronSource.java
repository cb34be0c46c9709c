// Stand-in for the ironSource SDK's entry class; the SDK is probed through its class literal only.
package com.ironsource.mediationsdk;

public class IronSource
{
}
