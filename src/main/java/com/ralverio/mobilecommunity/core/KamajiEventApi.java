package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.KamajiCommunityModifyEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityPostEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityUserEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiImpressionEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiSearchEvent;

import e.b.o;

import java.util.List;

/**
 * Each call posts one batch of events as the request body, relative to the tracker's base URL.
 * Each path pairs with one queue in KamajiEventTracker.
 */
public interface KamajiEventApi {

    @o(a = "community/user")
    e.b_2<Void> postUserEvents(@e.b.a_2 List<KamajiCommunityUserEvent> events);

    @o(a = "community/post")
    e.b_2<Void> postCommunityEvents(@e.b.a_2 List<KamajiCommunityPostEvent> events);

    @o(a = "impression")
    e.b_2<Void> postImpressions(@e.b.a_2 List<KamajiImpressionEvent> events);

    @o(a = "search")
    e.b_2<Void> postSearchEvents(@e.b.a_2 List<KamajiSearchEvent> events);

    @o(a = "community/modify")
    e.b_2<Void> postModifyEvents(@e.b.a_2 List<KamajiCommunityModifyEvent> events);
}
