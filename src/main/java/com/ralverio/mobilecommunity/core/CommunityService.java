/*
 * Declares the HTTP endpoints that a Retrofit client uses for communities, their members,
 * preferences, sessions, threads, messages and replies, and also for search and recommendations.
 * Retrofit builds the implementation from these annotations. Each method only returns a Call, and
 * no request is sent until the caller executes or enqueues it. Paths are relative to the client's
 * base URL. Fixed query parts are written into the annotation, and per-call values are added by
 * @Query. List methods take a limit, and the methods taking @Url fetch an already formed URL that
 * returns the same kind of result.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessages;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessagesMessage;
import com.ralverio.mobilecommunity.core.dao.MembersRequest;
import com.ralverio.mobilecommunity.core.dao.Preferences;
import com.ralverio.mobilecommunity.core.dao.Replies;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.core.dao.Threads;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CommunityService {
  /**
   * The fixed query names the fields to include and return. Retrofit appends limit after it, so a
   * limit of 20 ends the URL with &timezoneFormat=olson&limit=20. Editing the field list changes
   * what the response holds, not the Java type it is read into.
   */
  @GET("communities?includeFields=gameSessions,parties,preferences&fields=backgroundImage,description,id,members,name,profileImage,role,type,unreadMessageCount,sessions,timezone,language,titleName,titleId,nameLastModifiedBy,descriptionLastModifiedBy,griefReportableItems,preferences&timezoneFormat=olson")
  Call<Communities> listCommunities(@Query("limit") int limit);

  /**
   * Call<Void> discards any response body, so the caller can see only the status and headers of
   * the validation.
   */
  @POST("communities?action=validate")
  Call<Void> validateCommunity(@Body Community community);

  @GET
  Call<Communities> fetchCommunitiesByUrl(@Url String url);

  /**
   * The literal bindType value keeps its comma, and limit is appended after it.
   */
  @GET("communities/{communityId}/sessions?bindType=create,share")
  Call<Sessions> listSessions(@Path("communityId") String commuId, @Query("limit") int limit);

  @PUT("communities/{communityId}")
  Call<Community> updateCommunity(@Path("communityId") String commuId, @Body Community community);

  /**
   * Adding, changing and removing members all use this same members path. They differ only by HTTP
   * method and, for updates and role removals, by a role query.
   */
  @POST("communities/{communityId}/members")
  Call<CommunityMembers> addMembers(@Path("communityId") String commuId, @Body MembersRequest membersRequest);

  @POST("communities/{communityId}/preferences")
  Call<Preferences> updatePreferences(@Path("communityId") String communityId, @Body Preferences preferences);

  @GET("communities/{communityId}/members")
  Call<CommunityMembers> listMembers(@Path("communityId") String communityId, @Query("role") String role, @Query("limit") int limit);

  /**
   * The create and precreate requests for messages, and likewise for replies, share a path and a
   * body type. They differ only in the action query value.
   */
  @POST("communities/{communityId}/threads/{threadId}/messages?action=create")
  Call<CommunityThreadMessagesMessage> createThreadMessage(@Path("communityId") String communityId, @Path("threadId") String threadId, @Body CommunityThreadMessagesMessage communityThreadMessagesMessage);

  @PUT("communities/{communityId}/members")
  Call<CommunityMembers> updateMembers(@Path("communityId") String communityId, @Query("role") String role, @Body MembersRequest membersRequest);

  @DELETE("communities/{communityId}/threads/{threadId}/messages/{messageId}")
  Call<Void> deleteThreadMessage(@Path("communityId") String communityId, @Path("threadId") String threadId, @Path("messageId") String messageId);

  @GET("communities/{communityId}/threads/{threadId}/messages/{messageId}/replies?sharedMedia=events")
  Call<Replies> listReplies(@Path("communityId") String communityId, @Path("threadId") String threadId, @Path("messageId") String messageId, @Query("limit") int limit);

  @POST("communities/{communityId}/threads/{threadId}/messages/{messageId}/replies?action=create")
  Call<CommunityThreadMessagesMessage> createReply(@Path("communityId") String communityId, @Path("threadId") String threadId, @Path("messageId") String messageId, @Body CommunityThreadMessagesMessage communityThreadMessagesMessage);

  @DELETE("communities/{communityId}/threads/{threadId}/messages/{messageId}/replies/{replyId}")
  Call<Void> deleteReply(@Path("communityId") String communityId, @Path("threadId") String threadId, @Path("messageId") String messageId, @Path("replyId") String replyId);

  /**
   * This endpoint sits outside the communities path. Retrofit leaves out any String filter passed
   * as null, while limit, being an int, is always sent. Member counts travel as strings, so
   * callers format the numbers themselves.
   */
  @GET("search?timezoneFormat=olson")
  Call<Communities> searchCommunities(@Query("query") String key, @Query("sort") String sort, @Query("timezone") String timezone, @Query("npLanguage") String npLanguage, @Query("memberCountMin") String memberCountMin, @Query("memberCountMax") String memberCountMax, @Query("limit") int limit);

  @POST("communities?action=create")
  Call<Community> createCommunity(@Body Community community);
  
  /**
   * The fixed query asks for members(size) rather than the long field list that listCommunities
   * requests.
   */
  @GET("communities/{communityId}?includeFields=members(size)&timezoneFormat=olson")
  Call<Community> getCommunity(@Path("communityId") String commuId);

  @HTTP(method = "DELETE", path = "communities/{communityId}/members", hasBody = true)
  Call<Void> removeMembers(@Path("communityId") String commuId, @Body MembersRequest membersRequest);

  @GET("communities/{communityId}/threads/{threadId}/messages?sharedMedia=events")
  Call<CommunityThreadMessages> listThreadMessages(@Path("communityId") String communityId, @Path("threadId") String threadId, @Query("limit") int limit);

  @POST("communities/{communityId}/threads/{threadId}/messages?action=precreate")
  Call<CommunityThreadMessagesMessage> precreateThreadMessage(@Path("communityId") String communityId, @Path("threadId") String threadId, @Body CommunityThreadMessagesMessage communityThreadMessagesMessage);

  /**
   * Sends the same request as removeMembers plus a role query. The response body is read as
   * CommunityMembers instead of being discarded.
   */
  @HTTP(method = "DELETE", path = "communities/{communityId}/members", hasBody = true)
  Call<CommunityMembers> removeMembersByRole(@Path("communityId") String communityId, @Query("role") String role, @Body MembersRequest membersRequest);

  @POST("communities/{communityId}/threads/{threadId}/messages/{messageId}/replies?action=precreate")
  Call<CommunityThreadMessagesMessage> precreateReply(@Path("communityId") String communityId, @Path("threadId") String threadId, @Path("messageId") String messageId, @Body CommunityThreadMessagesMessage communityThreadMessagesMessage);

  @DELETE("communities/{communityId}")
  Call<Void> deleteCommunity(@Path("communityId") String commuId);

  /**
   * A null state or titleId is dropped from the query, while limit is always sent.
   */
  @GET("recommendations?includeFields=gameSessions,parties&timezoneFormat=olson")
  Call<Communities> listRecommendations(@Query("state") String state, @Query("titleId") String titleId, @Query("limit") int limit);
  
  @GET
  Call<CommunityMembers> fetchMembersByUrl(@Url String url);

  @GET("communities/{communityId}/threads")
  Call<Threads> listThreads(@Path("communityId") String commuId);

  @GET
  Call<CommunityThreadMessages> fetchThreadMessagesByUrl(@Url String url);

  @GET
  Call<Replies> fetchRepliesByUrl(@Url String url);

  @GET
  Call<Communities> fetchCommunitiesPageByUrl(@Url String url);

  @GET
  Call<Communities> fetchSearchPageByUrl(@Url String url);

  @GET("communities/{communityId}/preferences")
  Call<Preferences> getPreferences(@Path("communityId") String communityId);

  @GET
  Call<Sessions> fetchSessionsByUrl(@Url String url);
}
