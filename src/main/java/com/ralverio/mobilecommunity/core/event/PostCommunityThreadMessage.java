/*
 * Describes the request for posting a message to a community thread, with an optional image path,
 * bitmap and MOTD flag. The getter overrides expose the nested classes. Arguments.validate needs a
 * community ID and a thread ID, and accepts text, an existing image file or both. It throws one
 * CommunityCoreException(-1) when any rule fails. Success holds only the Arguments, and Failure
 * reads its error and detail codes from a two-element array.
 */
package com.ralverio.mobilecommunity.core.event;

import android.graphics.Bitmap;

import com.ralverio.mobilecommunity.core.CommunityCoreException;

import java.io.File;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * コミュニティスレッドにメッセージを投稿する。
 */
public class PostCommunityThreadMessage extends ApiBase {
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
        /** スレッドID */
        private final String threadId;
        /** メッセージ */
        private final String message;
        /** 添付画像のファイルパス。 messageが空の場合は必須。 */
        private final String imageFilePath;
        /** 添付するBitmap画像。必須ではない */
        private final Bitmap bitmap;
        /** MOTD */
        private final boolean motd;

        /**
         * No value is checked when the object is built; a caller must run validate to learn
         * whether the combination is accepted.
         */
        public Arguments(int requestCode, String communityId, String threadId,
                         String message, String imageFilePath,
                         Bitmap bitmap,
                         boolean motd) {
            super(requestCode);

            this.communityId = communityId;
            this.threadId = threadId;
            this.message = message;
            this.imageFilePath = imageFilePath;
            this.bitmap = bitmap;
            this.motd = motd;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // Checks only set this flag, so every rule is evaluated before the single throw at the
            // end.
            boolean shouldRaiseException = false;
            if (StringUtils.isEmpty(communityId)) {
                shouldRaiseException = true;
            }

            if (StringUtils.isEmpty(threadId)) {
                shouldRaiseException = true;
            }

            // The image path becomes required only when StringUtils.isEmpty(message) holds. Otherwise the
            // message is enough on its own.
            if (StringUtils.isEmpty(message)) {
                // messageが空の場合は必須
                if (StringUtils.isEmpty(imageFilePath)) {
                    // Neither bitmap nor motd takes part in validation, so a bitmap with an empty
                    // message and an empty path still fails here; for example message "" with
                    // imageFilePath null sets the flag.
                    shouldRaiseException = true;
                }
            }

            // This runs whatever the message check found. Any path that StringUtils.isNotEmpty accepts must name an
            // existing file, even when a message alone would pass.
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
    public static class Success extends SuccessBase<Arguments> {
        public Success(Arguments arguments) {
            super(arguments);
        }
    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {
        public Failure(Arguments arguments, int[] errorCodes) {
            // errorCodes[0] becomes the error code and errorCodes[1] the detail code; fewer than
            // two entries throw ArrayIndexOutOfBoundsException.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
