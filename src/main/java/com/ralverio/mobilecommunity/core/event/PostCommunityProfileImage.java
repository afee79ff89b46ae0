/*
 * Describes the request for uploading a community profile image; it matches the background-image
 * request except that Success carries nothing beyond the Arguments. The getter overrides expose
 * the nested classes. Arguments.validate rejects an empty community ID, an empty path or a path
 * naming no existing file, and Failure turns a two-element code array into its error and detail
 * codes.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;

import java.io.File;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * コミュニティプロフィール画像をユーザーがアップロードする。
 * Arguments:
 *   communityId コミュニティID
 *   imageFilePath 画像パス
 */
public class PostCommunityProfileImage extends ApiBase {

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
        @SneakyThrows
        public void validate() {
            // All checks only set this flag, so one CommunityCoreException(-1) covers any mix of
            // failures; with @SneakyThrows it leaves validate although no throws clause names it.
            boolean shouldRaiseException = false;
            if (StringUtils.isEmpty(communityId)) {
                shouldRaiseException = true;
            }
            if (StringUtils.isEmpty(imageFilePath)) {
                shouldRaiseException = true;
            }
            // The existence check only happens when StringUtils.isNotEmpty accepts the path.
            if (StringUtils.isNotEmpty(imageFilePath)) {
                // File resolves a relative path against the process working directory, so the same
                // string can pass or fail depending on that directory.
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
    public static class Success extends SuccessBase<Arguments> {
        public Success(Arguments arguments) {
            super(arguments);
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int[] errorCodes) {
            // Index 0 is the error code and index 1 the detail code; an array with fewer than two
            // entries throws ArrayIndexOutOfBoundsException.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
