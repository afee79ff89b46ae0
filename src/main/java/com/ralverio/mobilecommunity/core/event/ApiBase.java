/*
 * Defines the shape shared by every API event: an arguments object carrying a request id and a
 * validate check, and success and failure results that keep those arguments and pass the request
 * id to their superclass constructor. Each subclass overrides the three class getters to expose
 * its own nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;

import org.greenrobot.eventbus.f;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class ApiBase {
    @AllArgsConstructor(access = AccessLevel.PROTECTED)
    @Getter
    @ToString
    public static abstract class ArgumentsBase {
        public abstract void validate() throws CommunityCoreException;

        private final int requestId;
    }

    @Getter
    @ToString
    public static class SuccessBase<T> extends f {
        private final T args;

        /**
         * The cast means args must be an ArgumentsBase at runtime, or construction throws
         * ClassCastException; the same holds for FailureBase.
         */
        protected SuccessBase(T args) {
            super(((ArgumentsBase) args).getRequestId());
            this.args = args;
        }
    }

    @Getter
    @ToString
    public static class FailureBase<T> extends f {
        private final T args;
        private final int errorCode;
        private final int detailErrorCode;

        protected FailureBase(T args, int errorCode, int detailErrorCode) {
            super(((ArgumentsBase) args).getRequestId());
            this.args = args;
            this.errorCode = errorCode;
            this.detailErrorCode = detailErrorCode;
        }
    }

    /**
     * These return the base types; subclasses override them so code holding an ApiBase can reach
     * the concrete nested classes.
     */
    public Class<? extends ArgumentsBase> getArgumentsClass() {
        return ArgumentsBase.class;
    }

    public Class<? extends SuccessBase> getSuccessClass() {
        return SuccessBase.class;
    }

    public Class<? extends FailureBase> getFailureClass() {
        return FailureBase.class;
    }
}
