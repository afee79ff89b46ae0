/*
 * Uploads images as multipart form POSTs through OkHttp, using a client with the given certificate
 * pinner. Each public method builds a URI from the upload host plus a path, builds a form with the
 * file, its MIME type and, where given, a purpose field, and sends it synchronously with a bearer
 * header taken from the account ID. Network failures are logged and come back as a null response,
 * so callers must check for null as well as the HTTP status.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.testconfig.TestConfig;
import com.ralverio.mobilecommunity.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CertificatePinner;

public class ImageUploader {

    /**
     * Each constant holds the string sent in the purpose form field.
     */
    public enum ImagePurpose {
        COMMUNITY_PROFILE_IMAGE("communityProfileImage"),
        COMMUNITY_BACKGROUND_IMAGE("communityBackgroundImage"),
        COMMUNITY_WALL_IMAGE("communityWallImage"),
        COMMUNITY_WALL_REPLY_IMAGE("");

        private final String value;

        ImagePurpose(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    private final OkHttpClient client;

    /**
     * Every request from this uploader goes through the single client built here with this pinner.
     */
    public ImageUploader(CertificatePinner callFactory) {
        client = new OkHttpClient.Builder()
                .certificatePinner(callFactory)
                .build();
    }

    public Response uploadImage(
            ImagePurpose purpose,
            String path,
            RequestBody fileObject,
            String mimeType) {

        // path is joined by plain concatenation; no separator is added.
        String uri = getBaseUrl() + path;
        RequestBody requestBody = buildRequestBody(fileObject, mimeType, purpose);

        Logger.debug("mimeType:" + mimeType + ", uri:" + uri);
        return execute(uri, requestBody);
    }

    public Response uploadWallImage(
            String communityId, String threadId, String msgId,
            RequestBody fileObject,
            String mimeType) {

        // Example: community c1, thread t2 and message m3 give the host followed by
        // c1/thread/t2/message/m3.
        String uri = getBaseUrl()
                + communityId
                + "/thread/" + threadId
                + "/message/" + msgId;

        // Wall uploads always send the COMMUNITY_WALL_IMAGE purpose value.
        RequestBody requestBody = buildRequestBody(fileObject, mimeType, ImagePurpose.COMMUNITY_WALL_IMAGE);

        Logger.debug("mimeType:" + mimeType + ", uri:" + uri);
        return execute(uri, requestBody);
    }

    public Response uploadReplyImage(
            String communityId, String threadId, String msgId, String replyId,
            RequestBody fileObject,
            String mimeType) {

        String uri = getBaseUrl()
                + communityId
                + "/thread/" + threadId
                + "/message/" + msgId
                + "/reply/" + replyId;

        // Passing null leaves the purpose field out of the reply form entirely.
        RequestBody requestBody = buildRequestBody(fileObject, mimeType, null);

        Logger.debug("mimeType:" + mimeType + ", uri:" + uri);
        return execute(uri, requestBody);
    }

    private RequestBody buildRequestBody(RequestBody fileObject, String mimeType, ImagePurpose purpose) {
        // The file part always uses a fixed file name, and the MIME type is sent as a separate
        // form field.
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                        "file",
                        "dummy_file_name",
                        fileObject)
                .addFormDataPart("mimeType", mimeType);

        if (purpose != null) {
            requestBodyBuilder.addFormDataPart("purpose", purpose.getValue());
        }

        return requestBodyBuilder
                .build();
    }

    private Response execute(String uri, RequestBody requestBody) {

        Request request = new Request.Builder()
                .header("Authorization", "Bearer " + CommunityCoreManager.INSTANCE.getAccountId())
                .url(uri)
                .post(requestBody)
                .build();

        Response response = null;
        try {

            Call call = client.newCall(request);
            // execute blocks until the response arrives, so these methods cannot run on Android's
            // main thread; the response is not closed here, which leaves its body to the caller.
            response = call.execute();
            Logger.debug("response = " + response);

        } catch (IOException e) {
            // After an IOException the method returns the null it started with.
            Logger.error(e);
        }

        return response;
    }

    private String getBaseUrl() {

        String baseUrl = null;
        // The mock endpoint is used only when mocking is enabled and it is not empty.
        // Otherwise the production URL applies.
        if ( TestConfig.isMockEnabled() ) {
            baseUrl = TestConfig.getInstance().getConfig().getMockServer().getMockUrl("satchel");
            if ( org.apache.commons.lang3.StringUtils.isNotEmpty(baseUrl) ) {
                return baseUrl;
            }
        }

        // The upload host is a setting; it ends in "/".
        baseUrl = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.image_upload_base_url);
        return baseUrl;
    }
}
