// Stand-in for the Millennial Media SDK's entry class; the SDK is probed through its class literal only.
package com.millennialmedia;

public class MMSDK
{
}
