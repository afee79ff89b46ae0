package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One thread of a community wall. type is "default" for the wall and "motd" for the message of
 * the day. The underscore fields are the local cache columns (CommunityThreadDao) and are not part
 * of the JSON.
 */
@Getter
@Setter
@ToString
public class CommunityThread extends JsonBase {
    @JsonIgnore
    private Long _id;
    @JsonIgnore
    private String _communityId;
    private String id;
    private String type;
    private String name;
    @JsonIgnore
    private Long _date;

    public CommunityThread() {
    }

    public CommunityThread(Long _id, String _communityId, String id, String type, String name, Long _date) {
        this._id = _id;
        this._communityId = _communityId;
        this.id = id;
        this.type = type;
        this.name = name;
        this._date = _date;
    }

    @Override
    @JsonIgnore
    public Long get_date() {
        return this._date;
    }
}
