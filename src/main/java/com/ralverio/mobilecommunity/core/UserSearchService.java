package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.SearchResults;

import e.b.f;
import e.b.t;

public interface UserSearchService {
    /**
     * The field lists, searchTarget=all and the avatar sizes are fixed in the path. Only query,
     * limit and offset vary per call.
     */
    @f(a = "users/me/search?searchFields=onlineId,personalDetail,personalDetail.displayName&fields=onlineId,avatarUrls,personalDetail,verifiedRoles,personalDetail.displayName,isOfficiallyVerified&rounded=false&searchTarget=all&avatarSizes=l&profilePictureSizes=l")
    e.b_2<SearchResults> searchUsers(
            @t(a = "query") String encodedSearchWord,
            @t(a = "limit") int limit,
            @t(a = "offset") int offset
    );

    /**
     * This variant requests only the onlineId field and takes searchTarget from the caller instead
     * of fixing it in the path.
     */
    @f(a = "users/me/search?searchFields=onlineId,personalDetail,personalDetail.displayName&fields=onlineId&rounded=false")
    e.b_2<SearchResults> searchUsersByTarget(
            @t(a = "searchTarget") String projection,
            @t(a = "query") String encodedSearchWord,
            @t(a = "limit") int limit,
            @t(a = "offset") int offset
    );
}
