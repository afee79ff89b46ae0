/*
 * Models a push notification payload whose @JsonProperty annotations map fields to wire keys such
 * as loc-key, NID and NPARAM. createFromMap builds an instance from a flat String map, copying
 * plain entries directly and parsing the two entries that carry JSON text into nested objects.
 * There are no setters, so within this code the fields are written only by that factory.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PushNotification extends JsonBase {

    @JsonProperty("loc-key")
    private String locKey;

    @JsonProperty("loc-args")
    private List<String> locArgs;

    private String sound;
    /**
     * Not read by createFromMap, so it stays null for instances built from a map.
     */
    private Integer badge;

    @JsonProperty("NID")
    private String nId;

    @JsonProperty("NPARAM")
    private NotificationParam nParam;

    @JsonProperty("OID")
    private String oId;

    private String rnId;
    private String action;

    /**
     * Each Map.get on an absent key returns null and leaves that field null; the map itself must
     * be non-null, or the first lookup throws NullPointerException.
     */
    public static PushNotification createFromMap(Map<String, String> m) {

        PushNotification self = new PushNotification();

        self.nId = m.get("NID");
        self.oId = m.get("OID");

        self.sound = m.get("sound");
        self.locKey = m.get("loc-key");
        self.rnId = m.get("rnId");
        self.action = m.get("action");

        {
            // loc-args arrives as a bare JSON array, so wrap it in an object before parsing
            String strLocArgs = m.get("loc-args");
            // Parsed only when StringUtils.isEmpty returns false for the raw value. Otherwise locArgs stays
            // null.
            if(StringUtils.isEmpty(strLocArgs) == false) {
                // Example: a raw value ["a","b"] becomes {"loc-args":["a","b"]}, which parses into
                // a LocArgs whose list is [a, b]; that list object is then stored directly.
                LocArgs args = JacksonHelper.strToObj("{\"loc-args\":"+strLocArgs+"}", LocArgs.class);
                self.locArgs = args.getLocArgs();
            }

            String strNParam = m.get("NPARAM");
            if(StringUtils.isEmpty(strNParam) == false) {
                // Unlike loc-args, NPARAM must already be a complete JSON object, for instance one
                // with communityId and threadId keys, so it is parsed as it stands.
                self.nParam = JacksonHelper.strToObj(strNParam, NotificationParam.class);
            }

        }

        return self;
    }

    @Override
    public String toString() {
        return "PushNotification(locKey=" + this.getLocKey() + ", locArgs=" + this.getLocArgs() + ", sound=" + this.getSound() + ", badge=" + this.getBadge() + ", nId=" + this.getNId() + ", nParam=" + this.getNParam() + ", oId=" + this.getOId() + ", rnId=" + this.getRnId() + ", action=" + this.getAction() + ")";
    }

    /**
     * Serves only as a parse target: its single field carries the loc-args key, so the wrapped
     * array lands in it.
     */
    public static class LocArgs extends JsonBase {
        @JsonProperty("loc-args")
        private List<String> locArgs;

        @Override
        public String toString() {
            return "PushNotification.LocArgs(locArgs=" + this.getLocArgs() + ")";
        }

        public List<String> getLocArgs() {
            return this.locArgs;
        }
    }

    /**
     * Holds the parsed NPARAM values, namely community, thread and message ids and an icon URL,
     * all Strings, with getters but no setters.
     */
    public static class NotificationParam extends JsonBase {
        String communityId;
        String threadId;
        String msgId;
        String iconUrl;

        @Override
        public String toString() {
            return "PushNotification.NotificationParam(communityId=" + this.getCommunityId() + ", threadId=" + this.getThreadId() + ", msgId=" + this.getMsgId() + ", iconUrl=" + this.getIconUrl() + ")";
        }

        public String getCommunityId() {
            return this.communityId;
        }

        public String getThreadId() {
            return this.threadId;
        }

        public String getMsgId() {
            return this.msgId;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }
    }

    public String getLocKey() {
        return this.locKey;
    }

    public List<String> getLocArgs() {
        return this.locArgs;
    }

    public String getSound() {
        return this.sound;
    }

    public Integer getBadge() {
        return this.badge;
    }

    public String getNId() {
        return this.nId;
    }

    public NotificationParam getNParam() {
        return this.nParam;
    }

    public String getOId() {
        return this.oId;
    }

    public String getRnId() {
        return this.rnId;
    }

    public String getAction() {
        return this.action;
    }
}
