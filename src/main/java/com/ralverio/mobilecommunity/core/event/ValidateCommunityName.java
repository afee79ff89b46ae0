package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Validate name of community.
 * 
 */
public class ValidateCommunityName extends ApiBase {
    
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
     * ValidateCommunityName's arguments
     *          request.
     */
    @lombok.Getter
    @lombok.ToString
    public static class Arguments extends ArgumentsBase {
        /** Name. */
        private final String name;
        
        /**
         * Constructor.
         * 
         * @param requestId
         *            RequestID
         * @param name
         *            community name
         */
        public Arguments(int requestId, final String name) {
            super(requestId);
            // The name is stored as given, and null is possible here; only validate rejects it.
            this.name = name;
        }

        @Override
        @lombok.SneakyThrows
        public void validate() {
            // check name
            if (StringUtils.isEmpty(this.name) || TextFormatUtil.trimWhitespace(this.name).isEmpty()) {
                // Since || short-circuits, trimWhitespace runs only when StringUtils.isEmpty returns false. A
                // name that trimWhitespace turns into "", such as "  ", is rejected.
                Logger.error("name is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }
    
    // 成功
    /** Successful ValidateCommunityName response. */
    @lombok.ToString
    public static class Success extends SuccessBase<Arguments> {      

        /**
         * Constructor.
         * 
         * @param args
         *            parsed arguments.
         */
        public Success(Arguments args) {
            // Success holds nothing beyond what SuccessBase keeps from args.
            super(args);
        }
    }

    /** Failed ValidateCommunityName response. */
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
            // errorCode must hold at least two elements: a shorter array throws
            // ArrayIndexOutOfBoundsException, null throws NullPointerException.
            super(args, errorCode[0], errorCode[1]);
        }
    }
}
