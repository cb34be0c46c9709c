// Stand-in for the Vungle SDK's entry class; the SDK is probed through its class literal only.
package com.vungle.warren;

public class Vungle
{
}
