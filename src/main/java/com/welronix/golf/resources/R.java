package com.welronix.golf.resources;

public final class R
{
    public static final class drawable
    {
        public static final int ic_stat_notify_app = 0x7f0700b1;
    }
}
