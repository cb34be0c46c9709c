// Stand-in for the Presage (Ogury) SDK's entry class; the SDK is probed through its class literal only.
package io.presage;

public class Presage
{
}
