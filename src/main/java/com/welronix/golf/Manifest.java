/*
 * Holds one permission name as a string constant, nested under a permission class.
 */
package com.welronix.golf;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.welronix.golf.permission.C2D_MESSAGE";
    }
}
