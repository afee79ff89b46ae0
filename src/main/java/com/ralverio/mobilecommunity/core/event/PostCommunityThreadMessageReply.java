/*
 * Describes the request for posting a reply to a message in a community thread. It follows the
 * thread-message request but adds the ID of the message being replied to and has no MOTD flag.
 * Arguments.validate requires community, thread and message IDs plus either text or an image path,
 * and any given path must name an existing file. Every failing rule sets one flag that ends in a
 * single CommunityCoreException(-1). Success holds only the Arguments, and Failure reads two codes
 * from an array.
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
 * コミュニティスレッドに返信を投稿する。
 */
public class PostCommunityThreadMessageReply extends ApiBase {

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


    @ToString
    @Getter
    public static class Arguments extends ArgumentsBase {
        /** コミュニティID */
        private final String communityId;
        /** スレッドID */
        private final String threadId;
        /** 返信先のメッセージID */
        private final String messageId;
        /** メッセージ */
        private final String message;
        /** 添付画像のファイルパス。 messageが空の場合は必須。 */
        private final String imageFilePath;
        /** 添付するBitmap画像。必須ではない */
        private final Bitmap bitmap;

        public Arguments(int requestCode, String communityId, String threadId, String messageId,
                         String message, String imageFilePath,
                         Bitmap bitmap) {
            super(requestCode);

            this.communityId = communityId;
            this.threadId = threadId;
            this.messageId = messageId;
            this.message = message;
            this.imageFilePath = imageFilePath;
            this.bitmap = bitmap;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // Because failures are only collected here, a reply with every field empty still
            // produces one exception, not one per rule.
            boolean shouldRaiseException = false;
            if (StringUtils.isEmpty(communityId)) {
                shouldRaiseException = true;
            }

            if (StringUtils.isEmpty(threadId)) {
                shouldRaiseException = true;
            }

            // messageId identifies the message being replied to; like the other IDs it is only
            // tested for null or empty, not for whether it exists.
            if (StringUtils.isEmpty(messageId)) {
                shouldRaiseException = true;
            }

            // The image path is only required when StringUtils.isEmpty(message) holds.
            if (StringUtils.isEmpty(message)) {
                // messageが空の場合は必須
                if (StringUtils.isEmpty(imageFilePath)) {
                    // The bitmap field is never looked at, so it cannot stand in for the text or
                    // the image path.
                    shouldRaiseException = true;
                }
            }

            // This runs independently of the message check, so any path StringUtils.isNotEmpty accepts must point
            // to an existing file.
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
            // Codes come from indexes 0 and 1, so the array needs at least two entries.
            super(arguments, errorCodes[0], errorCodes[1]);
        }
    }
}
