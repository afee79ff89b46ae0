/*
 * Base for the JSON data classes: keys that match no property go into one map through the
 * any-setter and are written back through the any-getter, so they survive a round trip; NON_NULL
 * drops null properties on output.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ralverio.mobilecommunity.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonBase implements Serializable {

    @JsonAnyGetter
    private Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    private void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    /**
     * Transient, so Java serialization skips it; JsonIgnore keeps the map itself from appearing as
     * a property.
     */
    @JsonIgnore
    protected transient Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * Unless a subclass overrides it, this logs an error and returns null; JsonIgnore keeps it out
     * of the JSON.
     */
    @JsonIgnore
    public Long get_date() {
        Logger.error("get_date() is not overridden.");
        return null;
    }
}
