// Stand-in for the Smaato SDK's constants class; the SDK is probed through its class literal only.
package com.smaato.soma.bannerutilities.constant;

public class Values
{
}
