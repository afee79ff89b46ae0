/*
 * Declares the Retrofit calls for the current user's friend profiles and for any user's profile,
 * with the field lists fixed in the paths.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.dao.UserProfiles;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserProfileApi {

    /**
     * Retrofit appends limit, offset and sort after the fixed fields query; a null sort is left
     * out of the URL.
     */
    @GET(value = "users/me/friends/profiles2?fields=onlineId,"
            + "primaryOnlineStatus,"
            + "presences(@titleInfo),"
            + "isOfficiallyVerified,"
            + "personalDetail(@default,profilePictureUrls),"
            + "personalDetailSharing,"
            + "avatarUrls,"
            + "friendRelation,"
            + "following")
    Call<UserProfiles> getFriendProfiles(@Query(value = "limit") int limit,
                                         @Query(value = "offset") int offset,
                                         @Query(value = "sort") String userProfileSort);


    /**
     * UserProfileClient passes "me" as onlineId for the signed-in user. The value is URL-encoded
     * into the path, and avatar and profile picture sizes are fixed to l and the title icon to s.
     */
    @GET(value = "users/{onlineId}/profile2?fields="
            + "onlineId,"
            + "npId,"
            + "avatarUrls,"
            + "plus,"
            + "aboutMe,"
            + "languagesUsed,"
            + "trophySummary,"
            + "isOfficiallyVerified,"
            + "personalDetail(@default,profilePictureUrls),"
            + "friendRelation,"
            + "blocking,"
            + "following,"
            + "personalDetailSharing,"
            + "presences(@titleInfo)&avatarSizes=l"
            + "&profilePictureSizes=l"
            + "&titleIconSize=s"
            + "&languagesUsedLanguageSet=set4")
    Call<UserProfile> getUserProfile(@Path(value = "onlineId") String onlineId);
}
