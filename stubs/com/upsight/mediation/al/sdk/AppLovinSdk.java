// Stand-in for the AppLovin SDK bundled in Upsight mediation; the SDK is probed through its class literal only.
package com.upsight.mediation.al.sdk;

public class AppLovinSdk
{
}
