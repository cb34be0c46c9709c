// Stand-in for the older Vungle SDK's entry class; the SDK is probed through its class literal only.
package com.vungle.publisher;

public class VunglePub
{
}
