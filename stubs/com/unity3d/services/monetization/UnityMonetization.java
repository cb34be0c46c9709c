// Stand-in for the Unity Monetization SDK's entry class; the SDK is probed through its class literal only.
package com.unity3d.services.monetization;

public class UnityMonetization
{
}
