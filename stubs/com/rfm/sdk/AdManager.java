// Stand-in for the RFM SDK's ad manager class; the SDK is probed through its class literal only.
package com.rfm.sdk;

public class AdManager
{
}
