// Stand-in for the LifeStreet SDK's slot controller class; the SDK is probed through its class literal only.
package com.lifestreet.android.lsmsdk;

public class SlotController
{
}
