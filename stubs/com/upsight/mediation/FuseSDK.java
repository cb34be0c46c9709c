// Stand-in for the Upsight (Fuse) mediation SDK's entry class; the SDK is probed through its class literal only.
package com.upsight.mediation;

public class FuseSDK
{
}
