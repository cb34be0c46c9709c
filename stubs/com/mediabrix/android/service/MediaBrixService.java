// Stand-in for the MediaBrix SDK's service class; the SDK is probed through its class literal only.
package com.mediabrix.android.service;

public class MediaBrixService
{
}
