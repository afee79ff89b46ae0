package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Update push notification setting such as whether or not user receive push notification.
 * 
 */
public class UpdatePushNotificationPreference extends ApiBase {
    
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
     * UpdatePushNotificationPreference's arguments
     *          request.
     */
    @lombok.Getter
    @lombok.Setter
    @lombok.ToString
    public static class Arguments extends ArgumentsBase {
        /** OnlineID. */
        private String onlineId;
        
        /** PushNotificationPreference. */
        private final boolean preference;

        /**
         * Constructor.
         * 
         * @param requestId
         *            RequestID
         * @param onlineId
         *            OnlineID
         * @param preference
         *            PushNotificationPreference
         */
        public Arguments(int requestId,
                   String onlineId,
                   boolean preference) {
            super(requestId);
            // Unlike preference, onlineId is not final and has a Lombok setter, so it can change
            // after construction. validate checks only the value it holds at the moment it is
            // called.
            this.onlineId = onlineId;
            // preference is a primitive boolean, so it has no unspecified state and needs no
            // check.
            this.preference = preference;
        }

        @Override
        @lombok.SneakyThrows
        public void validate() {
            // A failure logs and throws CommunityCoreException(-1).
            if (StringUtils.isEmpty(this.onlineId)) {
                Logger.error("onlineId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
        
    }
    
    // 成功
    /** Successful UpdatePushNotificationPreference response. */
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

    /** Failed UpdatePushNotificationPreference response. */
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
