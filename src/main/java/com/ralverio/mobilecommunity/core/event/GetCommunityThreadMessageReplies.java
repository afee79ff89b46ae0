/*
 * Describes a paged request for the replies to one message in a community thread. Arguments names
 * the message by community, thread and message ID and adds a maximum count and a next-page URI.
 * Its validate requires all three IDs to be non-empty. Success adds the returned Replies, and
 * Failure adds two error values. The three overrides return these nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Replies;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * 指定されたコミュニティスレッドのメッセージに対しての返信を取得します。
 */
public class GetCommunityThreadMessageReplies extends ApiBase {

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
     * Every field is final and exposed only through getters. limit and uri are not validated, so
     * any int and a null uri are accepted.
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
         * 最大取得件数
         */
        private final int limit;

        /**
         * 次の要求の先頭を指定するURL
         */
        private final String uri;

        /**
         * GetCommunityThreadMessageRepliesのリクエスト引数のコンストラクタです。
         *
         * @param requestId   リクエスト識別ID
         * @param communityId コミュニティID
         * @param threadId    スレッドID
         * @param messageId   返信先メッセージID
         * @param limit       最大取得件数
         * @param uri         次の要求の先頭を指定するURL
         */
        public Arguments(final int requestId, final String communityId,
                         final String threadId, final String messageId, final int limit,
                         final String uri) {
            super(requestId);
            this.communityId = communityId;
            this.threadId = threadId;
            this.messageId = messageId;
            this.limit = limit;
            this.uri = uri;
        }

        @Override
        @SneakyThrows
        public void validate() {
            // The flag lets all three IDs be checked and logged before one exception is thrown.
            // For example, communityId "c", threadId "" and messageId null produce two log lines
            // and a single CommunityCoreException(-1).
            boolean error = false;

            // isEmpty treats null and "" alike; an ID of spaces counts as present.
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
            // The throw happens only after all checks, so the order of the checks above changes
            // only the order of the log lines.
            if (error) {
                throw new CommunityCoreException(-1);
            }
        }
    }

    @Getter
    @ToString
    public static class Success extends SuccessBase<Arguments> {

        /**
         * 返信情報を格納したコレクション
         */
        private final Replies replies;

        /**
         * GetCommunityThreadMessageRepliesのリクエスト成功レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param replies   メッセージに対する返信情報
         */
        public Success(final Arguments arguments, final Replies replies) {
            super(arguments);
            // Replies is stored as given; null is not rejected.
            this.replies = replies;
        }

    }

    @ToString
    public static class Failure extends FailureBase<Arguments> {

        /**
         * GetCommunityThreadMessageRepliesのリクエスト失敗時レスポンス引数のコンストラクタです。
         *
         * @param arguments リクエスト引数
         * @param errorCode エラーコードID
         */
        public Failure(final Arguments arguments, final int[] errorCode) {
            // errorCode needs at least two elements, and they are passed in order: {3, 7} gives 3
            // then 7.
            super(arguments, errorCode[0], errorCode[1]);
        }

    }

}
