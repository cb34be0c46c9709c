// Stand-in for the HyprMX SDK's properties class; the SDK is probed through its class literal only.
package com.hyprmx.android.sdk.utility;

public class HyprMXProperties
{
}
