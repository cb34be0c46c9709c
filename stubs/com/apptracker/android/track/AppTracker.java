// Stand-in for the Leadbolt AppTracker SDK's entry class; the SDK is probed through its class literal only.
package com.apptracker.android.track;

public class AppTracker
{
}
