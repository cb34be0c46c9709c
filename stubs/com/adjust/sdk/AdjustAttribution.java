// Stand-in for the install attribution of the Adjust SDK, which the app brings along. The Traceback SDK
// reads its string fields by reflection; this one has none.
package com.adjust.sdk;

public class AdjustAttribution
{
}
