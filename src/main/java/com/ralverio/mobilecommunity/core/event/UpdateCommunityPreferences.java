package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Update community preferences.
 * 
 */
public class UpdateCommunityPreferences extends ApiBase {
    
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
    
    // 引数
    /**
     * UpdateCommunityPreferences's arguments
     *          request.
     */
    @lombok.Getter
    @lombok.ToString
    public static class Arguments extends ArgumentsBase {
        /** CommunityID. */
        private final String communityId;
        /** ReplyPushNotificationFlag. */
        private final Boolean repliesNotification;
        /** WallPushNotificationFlag. */
        private final Boolean wallNotification;  
        /** Role. */
        private final CommunityCoreDefs.Role role;

        /**
         * Constructor.
         * At least one of the notification flags must not be null.
         * @param requestId
         *            RequestID
         * @param communityId
         *            CommunityID
         * @param repliesNotification
         *            PushNotification On/Off for replies
         * @param wallNotification
         *            PushNotification On/Off for wall
         * @param role
         *            Role
         */
        public Arguments(int requestId,
                final String communityId, 
                final Boolean repliesNotification,
                final Boolean wallNotification,
                final CommunityCoreDefs.Role role) {
            super(requestId);
            this.communityId = communityId;
            // Boolean rather than boolean, so null can mean the flag is left unspecified. The
            // constructor accepts two nulls; the rule in its Javadoc is enforced only by validate.
            this.repliesNotification = repliesNotification;
            this.wallNotification = wallNotification;
            this.role = role;
        }

        @Override
        @lombok.SneakyThrows
        public void validate() {
            // A failure logs and throws CommunityCoreException(-1), the same as the flag check
            // below.
            if (StringUtils.isEmpty(this.communityId)) {
                Logger.error("communityId is empty.");
                throw new CommunityCoreException(-1);
            }
            
            // Rejects only when both flags are null. One null and one set passes, and false counts
            // as set. role is never checked.
            if (this.repliesNotification == null && this.wallNotification == null) {
                Logger.error("repliesNotification and wallNotification are null.");
                throw new CommunityCoreException(-1);
            }
        }
    }
    
    // 成功
    /** Successful UpdateCommunityPreferences response. */
    @lombok.ToString
    public static class Success extends SuccessBase<Arguments> {
        /**
         * Constructor.
         * 
         * @param args
         *            parsed arguments.
         */
        public Success(Arguments args) {
            super(args);
        }
    }

    /** Failed UpdateCommunityPreferences response. */
    @lombok.ToString
    public static class Failure extends FailureBase<Arguments> {
        /**
         * Constructor.
         * 
         * @param args
         *            parsed arguments.
         * @param errorCode
         *            error code.
         */
        public Failure(Arguments args, int[] errorCode) {
            // errorCode needs at least two elements: a shorter array throws
            // ArrayIndexOutOfBoundsException, null throws NullPointerException.
            super(args, errorCode[0], errorCode[1]);
        }
    }
}
