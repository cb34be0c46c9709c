// Stand-in for the Play services exception thrown when Play services need an update; no registry here
// serves the library.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception
{
}
