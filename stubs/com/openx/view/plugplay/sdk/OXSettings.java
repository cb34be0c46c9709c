// Stand-in for the OpenX SDK's settings class; the SDK is probed through its class literal only.
package com.openx.view.plugplay.sdk;

public class OXSettings
{
}
