/*
 * Jackson binds each response key to the field of the same name, and nested objects to the static
 * classes below. Each result holds its online id, verification flag, roles, personal details and
 * avatar URLs, and each name may carry its own match range.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One page of user search results. Each name field may come with a match range (fromIndex to
 * toIndex) that the invitation screen highlights. The three group counts and each result's
 * relation are not in the response: UserSearchClient sets them.
 */
@Getter
@Setter
@ToString
public class SearchResults extends JsonBase {
    private int start;
    /**
     * markRelations checks this count before it reads searchResults, so a page with size 0 is left
     * unmarked.
     */
    private int size;
    /**
     * Total matches across all pages; UserSearchClient subtracts the friend-of-friend total from
     * it to get the OTHER count.
     */
    private int totalResults;
    /**
     * No default, unlike the nested lists, so an absent key leaves it null.
     */
    private ArrayList<SearchResult> searchResults;
    /**
     * Not bound to JSON; holds a group size after UserSearchClient rounds it.
     */
    @JsonIgnore
    private int friendTotalCount;
    @JsonIgnore
    private int friendOfFriendTotalCount;
    @JsonIgnore
    private int otherTotalCount;

    @Getter
    @Setter
    @ToString
    public static class SearchResult extends JsonBase {
        private String onlineId;
        private OnlineIdMatch onlineIdMatch;
        /**
         * Primitive, so an absent key reads false.
         */
        @JsonProperty("isOfficiallyVerified")
        private boolean officiallyVerified;
        private List<String> verifiedRoles;
        private PersonalDetail personalDetail;
        /**
         * Starts empty, so an absent key still gives a list to iterate.
         */
        private List<AvatarUrl> avatarUrls = new ArrayList<>();
        /**
         * Null until markRelations gives each entry ME, FRIEND, FRIEND_OF_FRIEND or OTHER.
         */
        @JsonIgnore
        private CommunityCoreDefs.Relation relation;
    }

    @Getter
    @Setter
    @ToString
    public static class PersonalDetail extends JsonBase {
        private String displayName;
        private DisplayNameMatch displayNameMatch;
        private String firstName;
        private FirstNameMatch firstNameMatch;
        private String middleName;
        private MiddleNameMatch middleNameMatch;
        private String lastName;
        private LastNameMatch lastNameMatch;
        private List<ProfilePictureUrl> profilePictureUrls = new ArrayList<>();
    }

    @Getter
    @Setter
    @ToString
    public static class AvatarUrl extends JsonBase {
        private String size;
        private String avatarUrl;
    }

    @Getter
    @Setter
    @ToString
    public static class ProfilePictureUrl extends JsonBase {
        private String size;
        private String profilePictureUrl;
    }

    /**
     * Matched range of a name: fromIndex inclusive, toIndex exclusive.
     */
    @Getter
    @Setter
    @ToString
    public static class Match extends JsonBase {
        private int fromIndex;
        private int toIndex;
    }

    /**
     * The empty subclasses keep the same range fields and give each name field its own type.
     */
    public static class OnlineIdMatch extends Match {
    }

    public static class DisplayNameMatch extends Match {
    }

    public static class FirstNameMatch extends Match {
    }

    public static class MiddleNameMatch extends Match {
    }

    public static class LastNameMatch extends Match {
    }
}
