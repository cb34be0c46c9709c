// Stand-in for the Flurry SDK's entry class; the SDK is probed through its class literal only.
package com.flurry.android;

public class FlurryAgent
{
}
