// Stand-in for the AdColony SDK's entry class; the SDK is probed through its class literal only.
package com.adcolony.sdk;

public class AdColony
{
}
