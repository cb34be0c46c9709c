// Stand-in for the Tapjoy SDK's entry class; the SDK is probed through its class literal only.
package com.tapjoy;

public class Tapjoy
{
}
