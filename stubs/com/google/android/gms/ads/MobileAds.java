// Stand-in for the Google Mobile Ads SDK's entry class; the SDK is probed through its class literal only.
package com.google.android.gms.ads;

public class MobileAds
{
}
