// Stand-in for the Tapjoy SDK's ad unit activity; only its class literal is used, to name the class an ad listener watches.
package com.tapjoy;

public class TJAdUnitActivity
{
}
