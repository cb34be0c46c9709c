// Stand-in for the AerServ SDK's entry class; the SDK is probed through its class literal only.
package com.aerserv.sdk;

public class AerServSdk
{
}
