// Stand-in for the Fyber SDK's entry class; the SDK is probed through its class literal only.
package com.fyber;

public class Fyber
{
}
