/*
 * Describes the request for uploading a community background image. The three overrides hand out
 * the nested Arguments, Success and Failure classes. Arguments holds the community ID and image
 * path and checks them in validate. Success adds the returned background image URL, and Failure
 * unpacks a two-element error-code array. Each result object is built around the Arguments it
 * answers.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;

import java.io.File;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * コミュニティの背景画像をユーザーがアップロードする。
 */
public class PostCommunityBackgroundImage extends ApiBase {

    // -------------------------------------------------------------
    // getter / setter

    @Override
    public Class<? extends ApiBase.ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Override
    public Class<? extends ApiBase.SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Override
    public Class<? extends ApiBase.FailureBase> getFailureClass() {
        return Failure.class;
    }

    // -------------------------------------------------------------
    // static classes

    @ToString
    @Getter
    public static class Arguments extends ArgumentsBase {
        /** コミュニティID */
        private final String communityId;
        /** 画像パス **/
        private final String imageFilePath;

        public Arguments(int requestCode, String communityId, String imageFilePath) {
            super(requestCode);
            this.communityId = communityId;
            this.imageFilePath = imageFilePath;
        }

        @Override
        public void validate() throws CommunityCoreException {
            // Every check below only sets this flag, so all three run and a single
            // CommunityCoreException(-1) is thrown at the end; the exception does not say which
            // field failed.
            boolean shouldRaiseException = false;
            if (StringUtils.isEmpty(communityId)) {
                shouldRaiseException = true;
            }
            // StringUtils.isEmpty is true only for null or an empty string, so a path made of
            // spaces passes this check and then goes on to the file lookup.
            if (StringUtils.isEmpty(imageFilePath)) {
                shouldRaiseException = true;
            }
            // A File is built and looked up only when StringUtils.isNotEmpty accepts the path.
            if (StringUtils.isNotEmpty(imageFilePath)) {
                File file = new File(imageFilePath);
                if (!file.exists()) {
                    shouldRaiseException = true;
                }
            }

            if (shouldRaiseException) {
                throw new CommunityCoreException(-1);
            }
        }
    }


    @ToString
    @Getter
    public static class Success extends SuccessBase<Arguments> {
        /** コミュニティ背景画像URL */
        private String uri;

        public Success(Arguments arguments, String uri) {
            super(arguments);
            this.uri = uri;
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int[] errorCodes) {
            // errorCodes must hold at least two entries, read as the error code and the detail
            // error code; a shorter array throws ArrayIndexOutOfBoundsException and extra entries
            // are ignored.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
