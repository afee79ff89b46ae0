/*
 * Describes the request that deletes a single reply. The three overrides tie this API to its
 * nested Arguments, Success and Failure types. Arguments carries the community, thread, message
 * and reply IDs plus an image flag, and its validate rejects any of the four IDs being null or
 * empty. Success wraps only the arguments, and Failure adds two error values taken from an int
 * array.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * 指定された返信を削除します。
 */
public class DeleteCommunityThreadMessageReply extends ApiBase {

    /**
     * Each of the three overrides returns one nested class, so the argument, success and failure
     * shapes of this API are all defined inside this file.
     */
    @Override
    public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Override
    public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Override
    public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }

    /**
     * Immutable after construction: every field is final and Lombok generates only getters and
     * toString. The image flag is stored as given and validate never looks at it.
     */
    @Getter
    @ToString
    public static class Arguments extends ArgumentsBase {

        /**
         * コミュニティID
         */
        private final String communityId;

        /**
         * スレッドID
         */
        private final String threadId;

        /**
         * 返信先メッセージ ID
         */
        private final String messageId;

        /**
         * 返信ID
         */
        private final String replyId;

        /**
         * 画像の添付するかどうか
         */
        private final boolean imageAttached;

        /**
         * DeleteCommunityThreadMessageReplyのリクエスト引数のコンストラクタです。
         *
         * @param requestId       リクエスト識別ID
         * @param communityId     コミュニティID
         * @param threadId        スレッドID
         * @param messageId       返信先メッセージID
         * @param replyId         返信ID
         * @param imageAttached   画像の添付フラグ
         */
        public Arguments(final int requestId, final String communityId,
                         final String threadId, final String messageId, final String replyId,
                         final boolean imageAttached) {
            super(requestId);
            this.communityId = communityId;
            this.threadId = threadId;
            this.messageId = messageId;
            this.replyId = replyId;
            this.imageAttached = imageAttached;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // Errors are collected rather than thrown at once, so every empty ID is logged before
            // a single exception. For example, threadId null and replyId "" give two log lines and
            // then one CommunityCoreException(-1).
            boolean error = false;

            // StringUtils.isEmpty is true only for null and "", so an ID made of spaces such as "
            // " passes this check.
            if (StringUtils.isEmpty(communityId)) {
                Logger.error("communityId is empty.");
                error = true;
            }
            if (StringUtils.isEmpty(threadId)) {
                Logger.error("threadId is empty.");
                error = true;
            }
            if (StringUtils.isEmpty(messageId)) {
                Logger.error("messageId is empty.");
                error = true;
            }
            if (StringUtils.isEmpty(replyId)) {
                Logger.error("replyId is empty.");
                error = true;
            }
            if (error) {
                throw new CommunityCoreException(-1);
            }
        }

    }

    /**
     * Adds no fields of its own; the request arguments are handed to the base class.
     */
    @ToString
    public static class Success extends SuccessBase<Arguments> {

        /**
         * DeleteCommunityThreadMessageReplyのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         */
        public Success(final Arguments arguments) {
            super(arguments);
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * DeleteCommunityThreadMessageReplyのリクエスト失敗時レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param errorCode エラーコードID
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            // errorCode must have at least two elements: element 0 and element 1 go to the base
            // constructor in that order, so {3, 7} passes 3 then 7. A shorter array throws
            // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
