// Stand-in for the AppLovin SDK's entry class; the SDK is probed through its class literal only.
package com.applovin.sdk;

public class AppLovinSdk
{
}
