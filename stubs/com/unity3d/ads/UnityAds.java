// Stand-in for the Unity Ads SDK's entry class; the SDK is probed through its class literal only.
package com.unity3d.ads;

public class UnityAds
{
}
