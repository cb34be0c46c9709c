// Stand-in for the Unity Ads 2 SDK's entry class; the SDK is probed through its class literal only.
package com.unity3d.ads2;

public class UnityAds
{
}
