// Stand-in for the Chartboost SDK's entry class; the SDK is probed through its class literal only.
package com.chartboost.sdk;

public class Chartboost
{
}
