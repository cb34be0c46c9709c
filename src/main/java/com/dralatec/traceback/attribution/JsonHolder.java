/*
 * Base for config readers: a JSONObject behind synchronized accessors, so one thread's setJson is
 * seen by another's getJson, plus an owning ConfigStore.
 */
package com.dralatec.traceback.attribution;

import org.json.JSONObject;

public class JsonHolder {

    public synchronized void setJson(JSONObject json) {
        this.json = json;
    }

    private JSONObject json;

    public final synchronized JSONObject getJson() {
        return json;
    }

    private ConfigStore config;

    public final ConfigStore getOwner() {
        return config;
    }

    public final void setOwner(ConfigStore config) {
        this.config = config;
    }
}
