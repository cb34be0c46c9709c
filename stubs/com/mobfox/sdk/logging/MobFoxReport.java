// Stand-in for the MobFox SDK's report class; the SDK is probed through its class literal only.
package com.mobfox.sdk.logging;

public class MobFoxReport
{
}
