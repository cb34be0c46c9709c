// Stand-in for the Tapjoy SDK's MRAID view; only its class literal is used, to name the class an ad listener watches.
package com.tapjoy.mraid.view;

public class MraidView
{
}
