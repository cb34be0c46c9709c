// Stand-in for the MoPub SDK's entry class; the SDK is probed through its class literal only.
package com.mopub.common;

public class MoPub
{
}
