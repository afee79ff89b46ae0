/*
 * Describes the request that updates a notification. Arguments holds a notification group and a
 * numeric notification ID, and validate checks only the group. Success and Failure both wrap the
 * arguments, and Failure adds two error code values.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Update that notification is read.
 * 
 */
public class UpdateNotification extends ApiBase {

    /**
     * Returns the nested Arguments type; the next two getters do the same for Success and Failure.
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
    
    // 引数
    /**
     * UpdateNotification's arguments
     *          request.
     */
    @lombok.Getter
    @lombok.ToString
    public static class Arguments extends ArgumentsBase {
        /** NotificationGroup. */
        private final String notificationGroup;
        /** NotificationId. */
        private final long notificationId;

        /**
         * Constructor.
         * 
         * @param requestId
         *            RequestID
         * @param notificationGroup
         *            NotificationGroup
         * @param notificationId
         *            NotificationId
         */
        public Arguments(int requestId,
                final String notificationGroup,
                long notificationId) {
            // notificationId is a primitive long, so it cannot be null, and any value, including 0
            // or a negative one, is stored and passes validation.
            super(requestId);
            this.notificationGroup = notificationGroup;
            this.notificationId = notificationId;
        }

        /**
         * Only the group is checked: a null or empty string logs an error and throws
         * CommunityCoreException with -1. A group of only spaces passes, since StringUtils.isEmpty
         * does not trim.
         */
        @Override
        @lombok.SneakyThrows
        public void validate() {
            // check notification group
            if (StringUtils.isEmpty(this.notificationGroup)) {
                Logger.error("notificationGroup is empty.");
                throw new CommunityCoreException(-1);
            }
        }
        
    }
    
    // 成功
    /** Successful UpdateNotification response. */
    @lombok.ToString
    public static class Success extends SuccessBase<Arguments> {        

        /**
         * Constructor.
         * 
         * @param args
         *            parsed arguments.
         */
        public Success(Arguments args) {
            // Success carries nothing beyond the arguments it answers.
            super(args);
        }
    }

    /** Failed UpdateNotification response. */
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
            // The first two entries of errorCode go to FailureBase, so a shorter array throws
            // ArrayIndexOutOfBoundsException.
            super(args, errorCode[0], errorCode[1]);
        }
    }

}
