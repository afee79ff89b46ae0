/*
 * Declares one Retrofit GET that asks a user's profile for only its background image field.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.ProfileCoverImage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProfileCoverImageApi {

    @GET("users/{onlineId}/profile?fields=backgroundImage")
    Call<ProfileCoverImage> getProfileCoverImage(
            @Path("onlineId") String onlineId);
}
