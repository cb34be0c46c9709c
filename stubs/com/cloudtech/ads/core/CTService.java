// Stand-in for the CloudTech SDK's service class; the SDK is probed through its class literal only.
package com.cloudtech.ads.core;

public class CTService
{
}
