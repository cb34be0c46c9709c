// Stand-in for the Amazon Mobile Ads SDK's entry class; the SDK is probed through its class literal only.
package com.amazon.device.ads;

public class AdRegistration
{
}
