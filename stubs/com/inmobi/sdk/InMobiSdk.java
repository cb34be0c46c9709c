// Stand-in for the InMobi SDK's entry class; the SDK is probed through its class literal only.
package com.inmobi.sdk;

public class InMobiSdk
{
}
