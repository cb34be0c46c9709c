// Stand-in for the Play services exception thrown when Play services are missing; no registry here
// serves the library.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception
{
}
