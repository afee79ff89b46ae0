/*
 * Wraps the community web service as asynchronous calls: each public method validates its argument
 * object, makes blocking Retrofit requests through the CommunityService built in init, and hands
 * the response body or the failure to dispatchResult with its event class. The work is chained as
 * task stages: a first onSuccessTask stage that calls execute(), sometimes further onSuccessTask
 * stages that upload an image or re-read the community for KamajiEventTracker, and a closing
 * continueWith stage that runs whether or not an earlier stage failed. Posts and replies with an
 * image use a three-request sequence of pre-create, upload through the shared ImageUploader, then
 * create. getUploadImageInfo and createRequestBody choose the MIME type and encoding for every
 * upload. init must have set api and imageUploader before any call, and toErrorResult turns a
 * failure into an HTTP status and service error code pair.
 */
package com.ralverio.mobilecommunity.core;

import android.graphics.Bitmap;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.CommunityApiErrorBody;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessagesMessage;
import com.ralverio.mobilecommunity.core.dao.Image;
import com.ralverio.mobilecommunity.core.dao.JacksonHelper;
import com.ralverio.mobilecommunity.core.dao.MembersRequest;
import com.ralverio.mobilecommunity.core.dao.Preferences;
import com.ralverio.mobilecommunity.core.dao.Url;
import com.ralverio.mobilecommunity.core.event.CreateCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunity;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.GetCommunitySessions;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessageReplies;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreadMessages;
import com.ralverio.mobilecommunity.core.event.GetCommunityThreads;
import com.ralverio.mobilecommunity.core.event.GetRecommendedCommunities;
import com.ralverio.mobilecommunity.core.event.InviteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.JoinCommunity;
import com.ralverio.mobilecommunity.core.event.LeaveCommunity;
import com.ralverio.mobilecommunity.core.event.PostCommunityProfileImage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessage;
import com.ralverio.mobilecommunity.core.event.PostCommunityThreadMessageReply;
import com.ralverio.mobilecommunity.core.event.SearchCommunities;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityPreferences;
import com.ralverio.mobilecommunity.core.event.ValidateCommunityName;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MediaUtil;
import com.ralverio.mobilecommunity.util.TaskUtil;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Client for the community endpoints. Every public call ends in a stage on CoreService.scheduler
 * that calls dispatchResult with the callback, the event class and args. Tracker reports are only
 * made when task.getError() is null.
 */
public class CommunityClient extends BaseApiClient {
    /**
     * Built once by init and read by every request method below, so it must be set before any
     * public call; a null value would fail the first stage of every chain.
     */
    private CommunityService api;
    /**
     * Created in init from the base client's HTTP client and used for profile, background, wall
     * and reply images; its calls return raw OkHttp responses, which are checked with
     * checkOkHttpResponse rather than checkResponseAndLog.
     */
    private ImageUploader imageUploader;

    /**
     * Only the core is passed on; api and imageUploader stay null until init runs.
     */
    CommunityClient(CoreService core) {
        super(core);
    }

    /**
     * Synchronized together with the null check below, so concurrent or repeated calls build the
     * service and uploader at most once.
     */
    @Override
    protected synchronized void init() {
        // api is the only guard, so imageUploader is expected to be set whenever api is; a second
        // call returns here without rebuilding either.
        if (this.api != null) {
            return;
        }

        // createService turns the CommunityService interface into the instance whose methods
        // produce every call executed in this class, bound to the URL that buildUrl returns for
        // "community" and "/".
        api = createService(buildUrl("community", "/"), CommunityService.class);

        imageUploader = new ImageUploader(getHttpClient());
    }

    /**
     * Returns a two-element array of {httpStatusCode, errorCode}; both start at 0, so an exception
     * of an unhandled type yields {0, 0} after being logged.
     */
    @Override
    protected int[] toErrorResult(final Exception exception) {
        int errorCode = 0;
        int httpStatusCode = 0;
        if (exception instanceof CommunityCoreException) {

            CommunityCoreException ex = (CommunityCoreException)exception;

            // For this exception type the HTTP status comes from getErrorCode, while the service's
            // own code is read from the error body below.
            httpStatusCode = ex.getErrorCode();

            try {
                // The body string is parsed as CommunityApiErrorBody; if parsing throws anything
                // other than a NullPointerException, it leaves this method rather than being
                // turned into a result pair.
                CommunityApiErrorBody body = JacksonHelper.strToObj(ex.getErrorBodyString(), CommunityApiErrorBody.class);
                // A non-empty errors list wins over the top-level code; for example errors [{code
                // 12}, {code 34}] with code 56 gives 12, while an empty or absent errors list
                // gives 56.
                errorCode = (body.getErrors() != null && !body.getErrors().isEmpty()) ? body.getErrors().get(0).getCode() : body.getCode();

            } catch (NullPointerException npe) {
                // Reached when the body is null or lacks its fields; errorCode stays 0 but the
                // HTTP status already taken from the exception is kept.
                Logger.debug("no body. Ignore NullPointerException.");
            }
        } else if (exception instanceof UnauthorizedException) {
            // An unauthorized failure is mapped to 401 with error code 0 and is not logged.
            httpStatusCode = HttpURLConnection.HTTP_UNAUTHORIZED;
        } else {
            // Any other exception is logged and reported as {0, 0}.
            Logger.error(exception);
        }

        return new int[] {httpStatusCode, errorCode};
    }

    /**
     * Lists communities; unlike most methods here, args are not validated and the first stage is
     * given no executor argument.
     */
    public void getCommunities(final GetCommunities.Arguments args,
                               final ConfigurableRunnable callback) {
        // Paired with the "exit" mark in the closing stage, so both marks are made whether the
        // request succeeds or fails.
        Analytics.INSTANCE.mark("enter");

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");

            int limit = args.getLimit();

            String uri = args.getUri();

            // Held as a raw type so that the call from either branch can be assigned to it.
            retrofit2.Response sc;
            if (StringUtils.isNotEmpty(uri)) {
                // When StringUtils.isNotEmpty holds for the uri, the uri is requested instead and limit is ignored.
                // The same pattern is used for members, messages, replies, recommendations, search
                // and sessions.
                sc = api.fetchCommunitiesByUrl(uri).execute();
            } else {
                sc = api.listCommunities(limit).execute();
            }

            // Runs before body() is read; the value passed on is whatever body() returns, which
            // Retrofit gives as null for an empty or failed reply.
            checkResponseAndLog(sc, callback.isEnabled());


            return TaskUtil.forResult(sc.body());

        }).continueWith(task -> {
            // Made in continueWith, so it is recorded on the failure path as well, and before the
            // callback is dispatched.
            Analytics.INSTANCE.mark("exit");

            // On failure task.getResult() carries no body and the error is passed alongside it.
            dispatchResult(callback, GetCommunities.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);

    }

    /**
     * Fetches one community by id in a single request.
     */
    public void getCommunity(final GetCommunity.Arguments args,
                             final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");

            // Validation runs inside the task, so an exception it throws becomes the task error
            // delivered through dispatchResult rather than one thrown to the caller.
            args.validate();


            retrofit2.Response<Community> sc = api.getCommunity(args.getCommunityId()).execute();
            checkResponseAndLog(sc, callback.isEnabled());
            return TaskUtil.forResult(sc.body());
        }, CoreService.scheduler).continueWith(task -> {

            dispatchResult(callback, GetCommunity.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Runs three stages: an optional background upload with the update, a re-read of the community
     * for KamajiEventTracker, and dispatch.
     */
    public void updateCommunity(final UpdateCommunity.Arguments args,
                                final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");
            // Validated before the community object and image path are read from args.
            args.validate();
            Community community = args.getCommunity();
            String backgroundImageFilePath = args.getBackgroundImageFilePath();
            // The upload happens first so that its returned URL can be stored on the community
            // before the update request is sent.
            if (StringUtils.isNotEmpty(backgroundImageFilePath)) {
                String uploadedUri = uploadBackgroundImage(args.getCommunityId(), backgroundImageFilePath);
                Logger.debug("uploaded uri = " + uploadedUri);
                // Requires community.getBackgroundImage() to be non-null whenever a background
                // path is given.
                community.getBackgroundImage().setSourceUrl(uploadedUri);
            }

            // The override item is added only when the community has a non-empty title id and the
            // caller asked for a forced override.
            if (StringUtils.isNotEmpty(community.getTitleId()) && args.isForceOverride()) {
                // The override carries a fixed code, sent as its decimal string, with override set
                // to true.
                Community.OverrideItem overrideItem = new Community.OverrideItem();
                overrideItem.setCode(String.valueOf(3202998));
                overrideItem.setOverride(true);
                List<Community.OverrideItem> overrides = new ArrayList<>();
                overrides.add(overrideItem);
                // Replaces any overrides list the community already held with this single-item
                // list.
                community.setOverrides(overrides);
            }

            // The id in the request path comes from args, not from the community object being
            // sent.
            retrofit2.Response<Community> sc = api.updateCommunity(args.getCommunityId(), community).execute();
            checkResponseAndLog(sc, callback.isEnabled());
            return TaskUtil.forResult(sc.body());
        }, CoreService.scheduler).onSuccessTask(task -> {

            // fetch the updated community to report it
            retrofit2.Response<Community> sc = api.getCommunity(args.getCommunityId()).execute();
            // The result dispatched to the caller is this re-read body, not the body returned by
            // the update request.
            KamajiEventTracker.getInstance().reportCommunityModify(sc.body(), KamajiEventTracker.ModifyAction.AMEND);
            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {
            Logger.debug("in");
            // Reached after any stage fails as well; a failed upload, update or re-read all arrive
            // here as task.getError().
            dispatchResult(callback, UpdateCommunity.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Deletes a community, then reports the deletion to KamajiEventTracker.
     */
    public void deleteCommunity(final DeleteCommunity.Arguments args,
                                final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();
            // The id is read from the Community object in args, which is also the object reported
            // after the delete succeeds.
            String communityId = args.getCommunity().getId();
            retrofit2.Response sc = api.deleteCommunity(communityId).execute();

            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).onSuccessTask(task -> {

            // Runs only after the delete succeeded and reports the Community passed in args, as no
            // re-read is made.
            KamajiEventTracker.getInstance().reportCommunityModify(args.getCommunity(), KamajiEventTracker.ModifyAction.DELETE);

            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {

            // The result is always null; success or failure is carried only by the error argument.
            dispatchResult(callback, DeleteCommunity.class, args, null, task.getError());

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Checks a proposed name by sending a Community that holds only that name.
     */
    public void validateCommunityName(final ValidateCommunityName.Arguments args,
                                      final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            Community community = new Community();
            community.setName(args.getName());

            retrofit2.Response sc = api.validateCommunity(community).execute();
            checkResponseAndLog(sc, callback.isEnabled());
            // No body is kept; the outcome reaches the caller only through whether task.getError()
            // is set.
            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, ValidateCommunityName.class, args, null, task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Creates a community, then re-reads it by its new id for KamajiEventTracker and the caller.
     */
    public void createCommunity(final CreateCommunity.Arguments args,
                                final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            // Only name, type and title id are set on the request object.
            Community community = new Community();
            community.setName(args.getName());
            community.setType(args.getType());
            community.setTitleId(args.getTitleId());

            retrofit2.Response<Community> sc = api.createCommunity(community).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).onSuccessTask(task -> {

            // If the create reply had no body, community is null and the resulting
            // NullPointerException becomes the task error passed to dispatchResult.
            Community community = task.getResult();
            retrofit2.Response<Community> sc = api.getCommunity(community.getId()).execute();
            // Unlike the update and delete reports, this one also carries the entry point from
            // args.
            KamajiEventTracker.getInstance().reportCommunityModify(
                    sc.body(), KamajiEventTracker.ModifyAction.CREATE, args.getEntryPoint());
            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {

            Logger.debug("in");

            // The dispatched result is the re-read community rather than the create reply.
            dispatchResult(callback, CreateCommunity.class, args, task.getResult(), task.getError());

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Lists members of a community, optionally filtered by role, or follows a paging uri.
     */
    public void getCommunityMembers(final GetCommunityMembers.Arguments args,
                                    final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            String role = null;
            // NONE means no role filter, so role stays null for the list request.
            if (args.getRole() != CommunityCoreDefs.Role.NONE) {
                // The enum name is lower-cased with the default locale before being sent.
                role = args.getRole().toString().toLowerCase();
            }

            String uri = args.getUri();

            retrofit2.Response sc;
            if (StringUtils.isNotEmpty(uri)) {
                // With a uri, the community id, role and limit are not sent.
                sc = api.fetchMembersByUrl(uri).execute();
            } else {
                sc = api.listMembers(args.getCommunityId(), role, args.getLimit()).execute();
            }
            checkResponseAndLog(sc, callback.isEnabled());
            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, GetCommunityMembers.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    public void joinCommunity(final JoinCommunity.Arguments args,
                              final ConfigurableRunnable callback) {

        // Read on the calling thread before the task starts, while the report below reads
        // args.getCommunityId() again.
        String communityId = args.getCommunityId();

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");

            args.validate();

            // Only the message is set; unlike the invite and update requests, no online ids are
            // given.
            MembersRequest req = new MembersRequest();
            req.setMessage(args.getMessage());

            // The same addMembers endpoint serves invites; the two requests differ only in the
            // fields set on MembersRequest.
            retrofit2.Response<CommunityMembers> sc = api.addMembers(communityId, req).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());
        }, CoreService.scheduler).continueWith(task -> {

            // The result is dispatched as null even on success; task.getResult() is only used for
            // reporting. The callback is dispatched before any tracker call is made.
            dispatchResult(callback, JoinCommunity.class, args, null, task.getError());

            //report to KAMAJI
            if (task.getError() == null) {
                // An OPEN community always counts as joined. For CLOSED, the role of the first
                // returned member decides: "member" means the join took effect at once. Any other
                // role is reported as a request to join, with withMessage taken from StringUtils.isNotEmpty on the
                // message. Other community types report nothing. The reply must list at least one
                // member.
                if (CommunityCoreDefs.CommunityType.OPEN == args.getCommunityType()) {
                    KamajiEventTracker.getInstance().reportJoined(args.getCommunityId(), args.getEntryPoint());
                } else if (CommunityCoreDefs.CommunityType.CLOSED == args.getCommunityType()) {
                    // Read only for a CLOSED community; its members list must hold at least one
                    // entry.
                    CommunityMembers communityMembers = task.getResult();
                    String role = communityMembers.getMembers().get(0).getRole();
                    if ("member".equals(role)) {
                        KamajiEventTracker.getInstance().reportJoined(args.getCommunityId(), args.getEntryPoint());
                    } else {
                        boolean withMessage = StringUtils.isNotEmpty(args.getMessage());
                        KamajiEventTracker.getInstance().reportRequestToJoin(args.getCommunityId(), withMessage, args.getEntryPoint());
                    }
                }
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Adds the given online ids to a community; the reply body is discarded and no tracker report
     * is made.
     */
    public void inviteCommunityMembers(final InviteCommunityMembers.Arguments args,
                                       final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            MembersRequest req = new MembersRequest();
            // Only online ids are set; no message is sent with an invite.
            req.setOnlineIds(args.getOnlineIds());

            retrofit2.Response<CommunityMembers> sc = api.addMembers(args.getCommunityId(), req).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, InviteCommunityMembers.class, args, null, task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Changes members' role or state and reports join requests and approvals to
     * KamajiEventTracker.
     */
    public void updateCommunityMembers(final UpdateCommunityMembers.Arguments args,
                                       final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            MembersRequest req = new MembersRequest();
            req.setOnlineIds(args.getOnlineIds());
            req.setMessage(args.getMessage());

            // A null or NONE role is sent as null; any other role is sent as its lower-cased enum
            // name.
            String role = (args.getRole() != null) && !CommunityCoreDefs.Role.NONE.equals(args.getRole()) ?
                    args.getRole().toString().toLowerCase() : null;

            retrofit2.Response<CommunityMembers> sc = api.updateMembers(args.getCommunityId(), role, req).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {

            // The result is dispatched before any tracker call is made.
            dispatchResult(callback, UpdateCommunityMembers.class, args, task.getResult(), task.getError());

            //report to KAMAJI
            if (task.getError() == null) {
                CommunityMembers communityMembers = task.getResult();
                // The reply must list at least one member, and that first member's role must be
                // non-null for the check below.
                String role = communityMembers.getMembers().get(0).getRole();
                // A first member left "pending" is reported as a request to join, with withMessage
                // true only for a non-empty message.
                if (role.equals("pending")) {
                    boolean withMessage = StringUtils.isNotEmpty(args.getMessage());
                    KamajiEventTracker.getInstance().reportRequestToJoin(args.getCommunityId(), withMessage, args.getEntryPoint());
                }

                // Checked independently of the pending test, so a single call can make both
                // reports.
                if (args.getEntryPoint() == CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_MEMBERSHIP_REQUEST) {
                    // Only the first online id from args is reported, so args must hold at least
                    // one.
                    KamajiEventTracker.getInstance().reportApproved(args.getCommunityId(), args.getOnlineIds().get(0));
                }
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Removes the given online ids, optionally scoped by role.
     */
    public void deleteCommunityMembers(final DeleteCommunityMembers.Arguments args,
                                       final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            // Same role rule as updateCommunityMembers: null or NONE is sent as null, otherwise
            // the lower-cased enum name.
            String role = (args.getRole() != null) && !CommunityCoreDefs.Role.NONE.equals(args.getRole()) ?
                    args.getRole().toString().toLowerCase() : null;

            MembersRequest req = new MembersRequest();
            req.setOnlineIds(args.getOnlineIds());

            // Unlike leaveCommunity, this uses the role-scoped removal endpoint and sends the
            // online ids to remove.
            retrofit2.Response sc = api.removeMembersByRole(args.getCommunityId(), role, req).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {

            dispatchResult(callback, DeleteCommunityMembers.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Removes the member making the call, then reports the departure.
     */
    public void leaveCommunity(final LeaveCommunity.Arguments args,
                               final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            String communityId = args.getCommunityId();

            // An empty MembersRequest is sent, with no online ids or message set.
            retrofit2.Response sc = api.removeMembers(communityId, new MembersRequest()).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {

            dispatchResult(callback, LeaveCommunity.class, args, null, task.getError());

            if (task.getError() == null) {
                // This is reported only when task.getError() is null. The role is taken from args, not
                // read back from the server.
                KamajiEventTracker.getInstance().reportLeft(args.getCommunityId(), args.getRole());
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Lists a community's threads in one request, with no limit or paging uri.
     */
    public void getCommunityThreads(final GetCommunityThreads.Arguments args,
                                    final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();
            String communityId = args.getCommunityId();
            retrofit2.Response sc = api.listThreads(communityId).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, GetCommunityThreads.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Lists messages of one thread, or follows a paging uri.
     */
    public void getCommunityThreadMessages(final GetCommunityThreadMessages.Arguments args,
                                           final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            // requestId is read only for the debug log below and is not sent.
            int requestId = args.getRequestId();
            String communityId = args.getCommunityId();
            String threadId = args.getThreadId();
            int limit = args.getLimit();
            String uri = args.getUri();

            Logger.debug("requestId:" + requestId + " communityId:" + communityId + " threadId:" + threadId + " limit:" + limit + " uri:" + uri);

            retrofit2.Response sc;

            // With a uri, the community id, thread id and limit are not sent.
            if (StringUtils.isNotEmpty(uri)) {
                sc = api.fetchThreadMessagesByUrl(uri).execute();
            } else {
                sc = api.listThreadMessages(communityId, threadId, limit).execute();
            }

            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, GetCommunityThreadMessages.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Args are not validated here; validation runs in the first stage of whichever flow is chosen.
     */
    public void postCommunityThreadMessage(final PostCommunityThreadMessage.Arguments args,
                                           final ConfigurableRunnable callback) {
        // When StringUtils.isEmpty holds for the image path, the text-only flow runs as a single request.
        // Otherwise the three-step image flow runs: pre-create, upload, then post.
        if (StringUtils.isEmpty(args.getImageFilePath())) {
            postCommunityThreadMessageText(args, callback);
        } else {
            postCommunityThreadMessageWithImage(args, callback);
        }
    }

    /**
     * Posts a message with no image in a single create request.
     */
    private void postCommunityThreadMessageText(final PostCommunityThreadMessage.Arguments args,
                                                final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            args.validate();

            String communityId = args.getCommunityId();
            String threadId = args.getThreadId();
            CommunityThreadMessagesMessage message = new CommunityThreadMessagesMessage();
            message.setMessage(args.getMessage());

            retrofit2.Response<CommunityThreadMessagesMessage> sc =
                    api.createThreadMessage(communityId, threadId, message).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {

            // The created message is not dispatched; its id is read only for the report below.
            dispatchResult(callback, PostCommunityThreadMessage.class, args, null, task.getError());

            //report to KAMAJI
            if (task.getError() == null) {
                CommunityThreadMessagesMessage message = task.getResult();
                // The third argument false marks a post without an image; the image flow passes
                // true.
                KamajiEventTracker.getInstance().reportPostCreated(
                        args.getCommunityId(), message.getId(), false, args.isMotd());
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Uploads a community profile image directly with no preceding Retrofit call, then re-reads
     * the community to report the change.
     */
    public void postCommunityProfileImage(final PostCommunityProfileImage.Arguments args,
                                          final ConfigurableRunnable callback) {
        Logger.debug("in");
        // Read on the calling thread, before args are validated inside the task.
        String imageFilePath = args.getImageFilePath();
        // The image is always read from the file, as createRequestBody is given a null bitmap
        // here.
        runTaskAsync(callback).onSuccessTask(task -> {
            args.validate();

            //get information of upload image
            UploadImageInfo uploadImageInfo = getUploadImageInfo(imageFilePath);

            //create RequestBody
            RequestBody requestBody = createRequestBody(uploadImageInfo, imageFilePath, null);

            //upload image
            Response response = imageUploader.uploadImage(ImageUploader.ImagePurpose.COMMUNITY_PROFILE_IMAGE, args.getCommunityId(), requestBody, uploadImageInfo.getMimeType());
            // Checked before the body is read, so the URL is parsed only from a response that
            // passed this check.
            checkOkHttpResponse(response);

            //Get uploaded image location
            Url url = JacksonHelper.strToObj(response.body().string(), Url.class);
            // The uploaded URL is logged and handed to the next stage, which does not read it.
            String uploadedUri = url.getUrl(); //uploaded location

            Logger.debug("uploaded uri = " + uploadedUri);

            return TaskUtil.forResult(uploadedUri);


        }, CoreService.scheduler).onSuccessTask(task -> {

            // Runs only after the upload succeeded and reports the re-read community as an
            // amendment.
            retrofit2.Response<Community> sc = api.getCommunity(args.getCommunityId()).execute();
            KamajiEventTracker.getInstance().reportCommunityModify(sc.body(), KamajiEventTracker.ModifyAction.AMEND);
            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {

            // The result is always null; the uploaded URL does not reach the caller.
            dispatchResult(callback, PostCommunityProfileImage.class, args, null, task.getError());

            return null;
        }, CoreService.scheduler);

    }

    /**
     * Posts a message with an image as three requests: pre-create to obtain an id, upload the
     * image under that id, then create the message with the image URL attached.
     */
    private void postCommunityThreadMessageWithImage(final PostCommunityThreadMessage.Arguments args, final ConfigurableRunnable callback) {
        Logger.debug("in");

        // These values are read on the calling thread before the task starts and before
        // args.validate() runs.
        String communityId = args.getCommunityId();
        String threadId = args.getThreadId();
        String message = args.getMessage();
        String imageFilePath = args.getImageFilePath();
        Bitmap bitmap = args.getBitmap();

        runTaskAsync(callback).onSuccessTask(task -> {

            args.validate();

            //pre-create message
            CommunityThreadMessagesMessage communityThreadMessagesMessage = new CommunityThreadMessagesMessage();
            communityThreadMessagesMessage.setMessage(message);

            retrofit2.Response<CommunityThreadMessagesMessage> preCreateSc =
                    api.precreateThreadMessage(communityId, threadId, communityThreadMessagesMessage).execute();

            checkResponseAndLog(preCreateSc, callback.isEnabled());

            // The pre-created message supplies the id that the upload and the final create both
            // depend on.
            CommunityThreadMessagesMessage preCreatedMessage = preCreateSc.body();

            Logger.debug("preCreate message = " + preCreatedMessage);

            return TaskUtil.forResult(preCreatedMessage);

        }, CoreService.scheduler).onSuccessTask(task -> {

            CommunityThreadMessagesMessage preCreatedMessage = task.getResult();
            // The caller's text is written back onto the pre-created object, which becomes the
            // body of the final create request.
            preCreatedMessage.setMessage(message);

            // The MIME type always comes from the file path, even when a bitmap is given and
            // uploaded instead of the file.
            UploadImageInfo uploadImageInfo = getUploadImageInfo(imageFilePath);

            //create RequestBody
            RequestBody requestBody = createRequestBody(uploadImageInfo, imageFilePath, bitmap);

            //upload image
            Response response = imageUploader.uploadWallImage(
                    args.getCommunityId(),
                    args.getThreadId(),
                    preCreatedMessage.getId(),
                    requestBody, uploadImageInfo.getMimeType());
            // A failing upload stops here, before the message is created.
            checkOkHttpResponse(response);

            //Get uploaded image location
            Url url = JacksonHelper.strToObj(response.body().string(), Url.class);
            String imageUrl = url.getUrl();
            Logger.debug("uploaded url = " + imageUrl);

            //set uploaded image location

            Image image = new Image();
            image.setSourceUrl(imageUrl);
            // Requires getImages() on the pre-created message to return a non-null list that can
            // be added to.
            preCreatedMessage.getImages().add(image);

            retrofit2.Response<CommunityThreadMessagesMessage> sc =
                    api.createThreadMessage(communityId, threadId, preCreatedMessage).execute();
            // Creates the message from the pre-created object, now holding the text and the single
            // uploaded image.
            checkResponseAndLog(sc, callback.isEnabled());
            CommunityThreadMessagesMessage responseMessage = sc.body();

            Logger.debug("responseMessage = " + responseMessage);

            return TaskUtil.forResult(responseMessage);

        }, CoreService.scheduler).continueWith(task -> {
            //Register KAMAJI event. If fail to post, do not register event.

            dispatchResult(callback, PostCommunityThreadMessage.class, args, null, task.getError());

            //report to KAMAJI
            if (task.getError() == null) {
                CommunityThreadMessagesMessage responseMessage = task.getResult();
                // The flag true marks a post with an image, unlike the text flow.
                KamajiEventTracker.getInstance().reportPostCreated(
                        args.getCommunityId(), responseMessage.getId(), true, args.isMotd());
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Deletes one message from a thread and reports it.
     */
    public void deleteCommunityThreadMessage(final DeleteCommunityThreadMessage.Arguments args,
                                             final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();
            String communityId = args.getCommunityId();
            String threadId = args.getThreadId();
            String messageId = args.getMessageId();
            retrofit2.Response sc =
                    api.deleteThreadMessage(communityId, threadId, messageId).execute();
            checkResponseAndLog(sc, callback.isEnabled());
            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, DeleteCommunityThreadMessage.class, args, null, task.getError());
            //report to KAMAJI
            if (task.getError() == null) {
                // A null reply id marks this as a message deletion; the reply deletion passes its
                // reply id in this position, and whether an image was attached comes from args.
                KamajiEventTracker.getInstance().reportPostDeleted(args.getCommunityId(), args.getMessageId(), null, args.isImageAttached());
            }
            return null;
        }, CoreService.scheduler);


    }

    /**
     * Lists replies to one message, or follows a paging uri.
     */
    public void getCommunityThreadMessageReplies(final GetCommunityThreadMessageReplies.Arguments args,
                                                 final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            args.validate();

            String communityId = args.getCommunityId();
            String threadId = args.getThreadId();
            String messageId = args.getMessageId();
            int limit = args.getLimit();
            String uri = args.getUri();
            retrofit2.Response sc;
            if (StringUtils.isNotEmpty(uri)) {
                // With a uri, the community, thread and message ids and the limit are not sent.
                sc = api.fetchRepliesByUrl(uri).execute();
            } else {
                sc = api.listReplies(communityId, threadId, messageId, limit).execute();
            }
            checkResponseAndLog(sc, callback.isEnabled());
            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {

            dispatchResult(callback, GetCommunityThreadMessageReplies.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Chooses the text flow when the image path is empty and the image flow otherwise; args are
     * validated later in that flow.
     */
    public void postCommunityThreadMessageReply(final PostCommunityThreadMessageReply.Arguments args,
                                                final ConfigurableRunnable callback) {
        if (StringUtils.isEmpty(args.getImageFilePath())) {
            postCommunityThreadMessageReplyText(args, callback);
        } else {
            postCommunityThreadMessageReplyWithImage(args, callback);
        }
    }

    /**
     * Posts a reply with no image in a single create request.
     */
    private void postCommunityThreadMessageReplyText(final PostCommunityThreadMessageReply.Arguments args,
                                                     final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            args.validate();

            CommunityThreadMessagesMessage communityThreadMessagesMessage = new CommunityThreadMessagesMessage();
            communityThreadMessagesMessage.setMessage(args.getMessage());

            retrofit2.Response<CommunityThreadMessagesMessage> sc = api.createReply(
                    args.getCommunityId(),
                    args.getThreadId(),
                    args.getMessageId(),
                    communityThreadMessagesMessage).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());

        }, CoreService.scheduler).continueWith(task -> {

            // Only the error is dispatched; the created reply's id is used for the report below.
            dispatchResult(callback, PostCommunityThreadMessageReply.class, args, null, task.getError());

            //report to KAMAJI
            if (task.getError() == null) {
                CommunityThreadMessagesMessage reply = task.getResult();
                // The final flag false marks a reply without an image.
                KamajiEventTracker.getInstance().reportPostReply(
                        args.getCommunityId(), args.getMessageId(), reply.getId(), false);
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Posts a reply with an image using the same pre-create, upload and create order as the
     * message flow.
     */
    private void postCommunityThreadMessageReplyWithImage(final PostCommunityThreadMessageReply.Arguments args,
                                                          final ConfigurableRunnable callback) {

        // Read on the calling thread before the task starts and before args.validate() runs.
        String communityId = args.getCommunityId();
        String threadId = args.getThreadId();
        String messageId = args.getMessageId();
        String message = args.getMessage();
        String imageFilePath = args.getImageFilePath();
        Bitmap bitmap = args.getBitmap();

        runTaskAsync(callback).onSuccessTask(task -> {

            args.validate();

            CommunityThreadMessagesMessage communityThreadMessagesMessage = new CommunityThreadMessagesMessage();
            communityThreadMessagesMessage.setMessage(message);

            retrofit2.Response<CommunityThreadMessagesMessage> preCreateSc =
                    api.precreateReply(communityId, threadId, messageId, communityThreadMessagesMessage).execute();

            checkResponseAndLog(preCreateSc, callback.isEnabled());

            // The pre-created reply is handed on only for its id.
            return TaskUtil.forResult(preCreateSc.body());
        }, CoreService.scheduler).onSuccessTask(task -> {

            //begin uploading image
            CommunityThreadMessagesMessage preCreatedMessage = task.getResult();
            // Unlike the message flow, a new object carrying just the text and the pre-created id
            // is sent, so other fields of the pre-create reply are not included.
            CommunityThreadMessagesMessage messag = new CommunityThreadMessagesMessage();
            messag.setMessage(message);
            messag.setId(preCreatedMessage.getId());

            UploadImageInfo uploadImageInfo = getUploadImageInfo(imageFilePath);
            //create RequestBody
            RequestBody requestBody = createRequestBody(uploadImageInfo, imageFilePath, bitmap);

            //upload image
            Response response = imageUploader.uploadReplyImage(
                    args.getCommunityId(),
                    args.getThreadId(),
                    args.getMessageId(),
                    preCreatedMessage.getId(),
                    requestBody, uploadImageInfo.getMimeType());
            // A failing upload stops here, before the reply is created.
            checkOkHttpResponse(response);

            //Get uploaded image location
            Url url = JacksonHelper.strToObj(response.body().string(), Url.class);
            String imageUrl = url.getUrl();

            Logger.debug("uploaded url = " + imageUrl);
            Image image = new Image();
            image.setSourceUrl(imageUrl);


            // Requires getImages() on a new message object to return a list that can be added to.
            messag.getImages().add(image);

            retrofit2.Response<CommunityThreadMessagesMessage> sc =
                    api.createReply(communityId, threadId, messageId, messag).execute();
            checkResponseAndLog(sc, callback.isEnabled());
            CommunityThreadMessagesMessage responseReplyMessage = sc.body();

            Logger.debug("responseReplyMessage = " + responseReplyMessage);

            return TaskUtil.forResult(responseReplyMessage);

        }, CoreService.scheduler).continueWith(task -> {
            //Register KAMAJI event. If fail to post, do not register event.
            dispatchResult(callback, PostCommunityThreadMessageReply.class, args, null, task.getError());

            //report to KAMAJI
            if (task.getError() == null) {
                CommunityThreadMessagesMessage reply = task.getResult();
                // The final flag true marks a reply with an image.
                KamajiEventTracker.getInstance().reportPostReply(
                        args.getCommunityId(), args.getMessageId(), reply.getId(), true);
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Deletes one reply and reports it with its reply id.
     */
    public void deleteCommunityThreadMessageReply(
            final DeleteCommunityThreadMessageReply.Arguments args,
            final ConfigurableRunnable callback) {
        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();
            String communityId = args.getCommunityId();
            String threadId = args.getThreadId();
            String messageId = args.getMessageId();
            String replyId = args.getReplyId();
            retrofit2.Response sc =
                    api.deleteReply(communityId, threadId, messageId, replyId).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, DeleteCommunityThreadMessageReply.class, args, null, task.getError());
            //report to KAMAJI
            if (task.getError() == null) {
                // Passing the reply id here, where message deletion passes null, lets the report
                // tell a reply from a message.
                KamajiEventTracker.getInstance().reportPostDeleted(args.getCommunityId(), args.getMessageId(), args.getReplyId(), args.isImageAttached());
            }
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Lists recommended communities for a state and title id, or follows a paging uri.
     */
    public void getRecommendedCommunities(final GetRecommendedCommunities.Arguments args,
                                          final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");
            args.validate();

            CommunityCoreDefs.State state = args.getState();
            // state must be non-null, as toStringValue() is called here even when a paging uri is
            // used.
            Logger.debug("state = " + state.toStringValue());
            String titleId = args.getTitleId();
            int limit = args.getLimit();
            String uri = args.getUri();
            retrofit2.Response sc;
            // When StringUtils.isNotEmpty holds for the uri, the uri is used and state, titleId and limit are
            // ignored.
            if (StringUtils.isNotEmpty(uri)) {
                sc = api.fetchCommunitiesPageByUrl(uri).execute();
            } else {
                // State is sent in its toStringValue() form, together with the title id and limit.
                sc = api.listRecommendations(state.toStringValue(), titleId, limit).execute();
            }
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());
        }).continueWith(task -> {
            dispatchResult(callback, GetRecommendedCommunities.class, args, task.getResult(), task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Searches communities with optional filters, or follows a paging uri.
     */
    public void searchCommunities(final SearchCommunities.Arguments args,
                                  final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");
            args.validate();

            String uri = args.getUri();


            retrofit2.Response sc;
            if (StringUtils.isNotEmpty(uri)) {
                sc = api.fetchSearchPageByUrl(uri).execute();
            } else {
                String query = args.getQuery();
                int limit = args.getLimit();


                // A null or NONE sort is left out by sending null.
                String sort = (args.getSort() != null) && !CommunityCoreDefs.Sort.NONE.equals(args.getSort()) ?
                        args.getSort().toStringValue() : null;

                // Timezone is sent only when it is neither null, NONE nor UNKNOWN.
                String timezone = (args.getTimezone() != null) &&
                        !CommunityCoreDefs.Timezone.NONE.equals(args.getTimezone()) &&
                        !CommunityCoreDefs.Timezone.UNKNOWN.equals(args.getTimezone()) ?
                        args.getTimezone().toStringValue() : null;

                // Language follows the same rule as timezone: null, NONE and UNKNOWN are all sent
                // as null.
                String language = (args.getLanguage() != null) &&
                        !CommunityCoreDefs.Language.NONE.equals(args.getLanguage()) &&
                        !CommunityCoreDefs.Language.UNKNOWN.equals(args.getLanguage()) ?
                        args.getLanguage().toStringValue() : null;

                String minMembers = null;
                String maxMembers = null;
                // A null or NONE member count sends neither bound.
                if ((args.getMemberCount() != null) && !CommunityCoreDefs.MemberCount.NONE.equals(args.getMemberCount())) {
                    // A negative bound is left out, so a range with min 10 and max -1 sends
                    // minMembers "10" and maxMembers null.
                    minMembers = (args.getMemberCount().getMin() >= 0) ? String.valueOf(args.getMemberCount().getMin()) : null;
                    maxMembers = (args.getMemberCount().getMax() >= 0) ? String.valueOf(args.getMemberCount().getMax()) : null;
                }

                sc = api.searchCommunities(query, sort, timezone, language, minMembers, maxMembers, limit)
                        .execute();
            }
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());
        }).continueWith(task -> {
            dispatchResult(callback, SearchCommunities.class, args, task.getResult(), task.getError());

            if (task.getError() == null) {
                // Reports the raw argument values, including NONE or UNKNOWN enums, and is also
                // made for page fetches by uri.
                KamajiEventTracker.getInstance().reportSearch(args.getQuery(), args.getLanguage(), args.getTimezone(), args.getMemberCount(), args.getSort());
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Reads one community's notification preferences in a single request.
     */
    public void getCommunityPreferences(
            final GetCommunityPreferences.Arguments args,
            final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");
            args.validate();

            //Build Request
            String communityId = args.getCommunityId();

            retrofit2.Response<Preferences> sc = api.getPreferences(communityId).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());
        }, CoreService.scheduler).continueWith(task -> {

            dispatchResult(
                    callback, GetCommunityPreferences.class, args, task.getResult(),
                    task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Updates one community's notification preferences, then reports the new settings.
     */
    public void updateCommunityPreferences(
            final UpdateCommunityPreferences.Arguments args,
            final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {

            Logger.debug("in");

            args.validate();

            //Build parameters
            String communityId = args.getCommunityId();
            // Only the replies and wall notification fields are set on the request.
            Preferences preferences = new Preferences();
            preferences.setRepliesNotification(args.getRepliesNotification());
            preferences.setWallNotification(args.getWallNotification());

            retrofit2.Response sc = api.updatePreferences(communityId, preferences).execute();
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forEmptyResult();

        }, CoreService.scheduler).continueWith(task -> {

            dispatchResult(
                    callback, UpdateCommunityPreferences.class, args,
                    null, task.getError());

            if (task.getError() == null) {
                // The role reported is taken from args, not read back from the server.
                KamajiEventTracker.getInstance().reportNotificationSettings(args.getCommunityId(), args.getWallNotification(), args.getRepliesNotification(), args.getRole());
            }

            return null;
        }, CoreService.scheduler);
    }

    /**
     * Lists a community's sessions, or follows a paging uri.
     */
    public void getCommunitySessions(final GetCommunitySessions.Arguments args,
                                     final ConfigurableRunnable callback) {

        runTaskAsync(callback).onSuccessTask(task -> {
            Logger.debug("in");

            args.validate();
            int limit = args.getLimit();
            String communityId = args.getCommunityId();
            String uri = args.getUri();

            retrofit2.Response sc;
            if (StringUtils.isNotEmpty(uri)) {
                // With a uri, the community id and limit are not sent.
                sc = api.fetchSessionsByUrl(uri).execute();
            } else {
                sc = api.listSessions(communityId, limit).execute();
            }
            checkResponseAndLog(sc, callback.isEnabled());

            return TaskUtil.forResult(sc.body());
        }, CoreService.scheduler).continueWith(task -> {
            dispatchResult(callback, GetCommunitySessions.class, args, task.getResult(),
                    task.getError());
            return null;
        }, CoreService.scheduler);
    }

    /**
     * Builds the upload body from the file when bitmap is null, otherwise from the bitmap encoded
     * in memory; the content type comes from uploadImageInfo in both cases.
     */
    private RequestBody createRequestBody(UploadImageInfo uploadImageInfo, String imageFilePath, Bitmap bitmap) {
        RequestBody requestBody;
        if (bitmap == null) {
            Logger.debug("upload file");
            //create RequestBody
            requestBody = RequestBody.create(MediaType.parse(uploadImageInfo.getMimeType()), new File(imageFilePath));
        } else {
            Logger.debug("upload bitmap");
            //create bitmap byte array
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encoded with the format chosen in getUploadImageInfo at quality 90; Android's PNG
            // encoder is lossless and ignores the quality value.
            bitmap.compress(uploadImageInfo.getCompressFormat(), 90, stream);
            byte[] byteArray = stream.toByteArray();
            //create RequestBody
            requestBody = RequestBody.create(MediaType.parse(uploadImageInfo.getMimeType()), byteArray);
        }
        return requestBody;
    }

    /**
     * Uploads a background image from the file path and returns the URL the server gives for it;
     * reading the response body can throw IOException.
     */
    private String uploadBackgroundImage(String communityId, String imageFilePath) throws java.io.IOException {

        UploadImageInfo uploadImageInfo = getUploadImageInfo(imageFilePath);

        //create RequestBody
        RequestBody requestBody = createRequestBody(uploadImageInfo, imageFilePath, null);

        // This runs inside the update task, before the community itself is updated. The returned
        // URI is parsed from response.body().string().
        Response response = imageUploader.uploadImage(ImageUploader.ImagePurpose.COMMUNITY_BACKGROUND_IMAGE,
                communityId, requestBody, uploadImageInfo.getMimeType());
        // A failing upload stops here, before any URL is parsed, so the update request is never
        // sent.
        checkOkHttpResponse(response);

        // The response body is read once as a string and parsed into Url.
        Url url = JacksonHelper.strToObj(response.body().string(), Url.class);
        String uploadedUri = url.getUrl();
        return uploadedUri;
    }

    /**
     * Maps the MIME type MediaUtil detects from the path to the pair used for upload; a null MIME
     * type makes the String switch throw NullPointerException.
     */
    private UploadImageInfo getUploadImageInfo(String imageFilePath) {
        String mimeType = MediaUtil.getImageMimeType(imageFilePath);
        Bitmap.CompressFormat compressFormat = null;
        switch (mimeType) {
            case "image/jpeg":
                // JPEG keeps its MIME type and is re-encoded as JPEG when a bitmap is uploaded.
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            case "image/gif":
                // GIF keeps its MIME type but gets no compress format.
                compressFormat = null;
                break;

            case "image/bmp":
            case "image/png":
            default:
                // Every other type, BMP and PNG included, is labelled image/png and gets the PNG
                // format, so "image/bmp" becomes ("image/png", PNG).
                mimeType = "image/png";
                compressFormat = Bitmap.CompressFormat.PNG;
                break;
        }
        UploadImageInfo uploadImageInfo = new UploadImageInfo(mimeType, compressFormat);
        Logger.debug(uploadImageInfo);
        return uploadImageInfo;
    }

    /**
     * Pairs the MIME type with the bitmap compress format; Lombok supplies the constructor, the
     * getters used above and the toString logged at the end of getUploadImageInfo.
     */
    @ToString
    @Getter
    @AllArgsConstructor
    private class UploadImageInfo {
        private String mimeType;
        private Bitmap.CompressFormat compressFormat;
    }

}
