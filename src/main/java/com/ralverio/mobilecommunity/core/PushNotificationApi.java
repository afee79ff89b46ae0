/*
 * Retrofit declarations for push setup with the notification service: registering and removing an
 * Android device, binding the user, and reading or writing the push preference. Every call sends
 * the same fixed app-type header, and the paths fix the device type to Android.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.PushNotificationPreference;
import com.ralverio.mobilecommunity.core.dao.RegistrationId;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PushNotificationApi {

    @Headers({
            "X-NP-App-Type: communityapp"
    })
    @POST("users/{onlineId}/deviceType/Android/devices")
    Call<Void> registerDevice(
            @Path("onlineId") String onlineId,
            @Body RegistrationId body);

    @Headers({
            "X-NP-App-Type: communityapp"
    })
    @PUT("users/{onlineId}")
    Call<Void> updateUser(
            @Path("onlineId") String onlineId);

    @Headers({
            "X-NP-App-Type: communityapp"
    })
    @PUT("users/{onlineId}/deviceType/Android/preference")
    Call<Void> updatePushPreference(
            @Path("onlineId") String onlineId,
            @Body PushNotificationPreference body);

    @Headers({
            "X-NP-App-Type: communityapp"
    })
    @DELETE("users/{onlineId}/deviceType/Android/devices")
    Call<Void> unregisterDevice(
            @Path("onlineId") String onlineId,
            @Header("X-RegistrationID") String pushToken);

    @Headers({
            "X-NP-App-Type: communityapp"
    })
    @GET("users/{onlineId}/deviceType/Android/preference")
    Call<PushNotificationPreference> getPushPreference(
            @Path("onlineId") String onlineId);
}
