/*
 * Retrofit declarations for reading a user's notification list and for marking single
 * notifications, either by group and numeric ID or by a string ID.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Notification;
import com.ralverio.mobilecommunity.core.dao.Notifications;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationApi {

    /**
     * The fields and templateVersion parameters are fixed in the path, and the annotated
     * parameters are added to them; Retrofit leaves out a query parameter whose value is null, as
     * with seenFlag.
     */
    @GET("users/{onlineId}/notifications?" +
            "fields=@default,fromUser(@default,personalDetail),message,actionUrl,unseenNotificationDetail,metaData" +
            "&templateVersion=4.50.0"
    )
    Call<Notifications> getNotifications(
            @Header("Accept-Language") String headerUi,
            @Path("onlineId") String onlineId,
            @Query("npLanguage") String language,
            @Query("limit") int count,
            @Query("offset") int offset,
            @Query("seenFlag") Boolean seenFlag);

    /**
     * Retrofit rejects a null value for any of these path parameters.
     */
    @PUT("users/{onlineId}/notifications/{notificationGroup}/{notificationId}")
    Call<Void> updateNotification(
            @Path("onlineId") String onlineId,
            @Path("notificationGroup") String notificationGroup,
            @Path("notificationId") long id,
            @Body Notification body);

    @PUT("users/{onlineId}/notifications/{rnId}")
    Call<Void> updateNotificationByRnId(
            @Path("onlineId") String onlineId,
            @Path("rnId") String rnId,
            @Body Notification body);
}
