/*
 * A mutable record whose setters each return the same instance, so a reader can chain them, for
 * example new TraceConfig().setCode(1).setEnabled(true). Only the three times, lastUpdate,
 * startTime and endTime, can be read back; the other fields are written but have no getter here.
 * No setter checks its argument, so null lists and negative or zero numbers are kept exactly as
 * passed.
 */
package com.dralatec.traceback.attribution;

import java.util.List;

/**
 * The settings that RemoteConfigReader reads from the remote config; TimeSync takes its times.
 */
public final class TraceConfig {

    private int timeoutMillis;
    private int retryCount;
    private int code;
    /**
     * Numbers never set stay 0, so a getter that returns 0 cannot tell "never set" from "set to
     * 0".
     */
    private long lastUpdate;
    private long startTime;
    private long endTime;
    private List<String> hosts;
    private List<String> paths;
    private List<String> tags;
    private String name;
    private String value;
    private boolean enabled;

    public final TraceConfig setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public final TraceConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public final TraceConfig setCode(int code) {
        this.code = code;
        return this;
    }

    public final TraceConfig setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
        return this;
    }

    public final TraceConfig setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public final TraceConfig setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * The list is kept by reference, not copied, so a caller who later changes it also changes
     * this config; the same holds for paths and tags.
     */
    public final TraceConfig setHosts(List<String> hosts) {
        this.hosts = hosts;
        return this;
    }

    public final TraceConfig setPaths(List<String> paths) {
        this.paths = paths;
        return this;
    }

    public final TraceConfig setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public final TraceConfig setName(String name) {
        this.name = name;
        return this;
    }

    public final TraceConfig setValue(String value) {
        this.value = value;
        return this;
    }

    public final TraceConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final long getLastUpdate() {
        return lastUpdate;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }
}
