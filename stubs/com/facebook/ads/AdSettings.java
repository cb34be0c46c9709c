// Stand-in for the Facebook Audience Network SDK's settings class; the SDK is probed through its class literal only.
package com.facebook.ads;

public class AdSettings
{
}
