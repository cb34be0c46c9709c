// Stand-in for the YouAppi SDK's entry class; the SDK is probed through its class literal only.
package com.youappi.sdk;

public class YouAPPi
{
}
