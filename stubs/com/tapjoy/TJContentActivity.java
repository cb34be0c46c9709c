// Stand-in for the Tapjoy SDK's content activity; only its class literal is used, to name the class an ad listener watches.
package com.tapjoy;

public class TJContentActivity
{
}
