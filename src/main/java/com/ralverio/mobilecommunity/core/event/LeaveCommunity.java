/*
 * Models a request to leave a community: Arguments carries the community id and a role, Success
 * carries only the arguments, and Failure adds two error codes. validate() rejects an empty
 * community id. The overrides return these nested classes, so code holding an ApiBase can tell
 * which type fills each role.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

public class LeaveCommunity extends ApiBase {
    @Nonnull
    @Override
    public Class<? extends SuccessBase> getSuccessClass() {
        return Success.class;
    }

    @Nonnull
    @Override
    public Class<? extends ArgumentsBase> getArgumentsClass() {
        return Arguments.class;
    }

    @Nonnull
    @Override
    public Class<? extends FailureBase> getFailureClass() {
        return Failure.class;
    }


    /**
     * Equality uses only fields declared in this class (callSuper = false). Success declares none,
     * so every instance equals every other.
     */
    @SuppressWarnings("unused")
	@Value
    @EqualsAndHashCode(callSuper = false)
    public static class Success extends SuccessBase<Arguments> {

        public Success(Arguments arguments) {
            super(arguments);
        }
    }


    @Value
    @EqualsAndHashCode(callSuper = false)
    public static class Failure extends FailureBase<Arguments> {

        /**
         * Elements 0 and 1 of errorStatus are forwarded, so an array shorter than two throws
         * ArrayIndexOutOfBoundsException.
         */
        public Failure(Arguments arguments, int errorStatus[]) {
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }


    /**
     * Because callSuper is false, two Arguments with the same communityId and role are equal
     * whatever was passed as requestId.
     */
    @Value
    @EqualsAndHashCode(callSuper = false)
    public static class Arguments extends ArgumentsBase {

        String communityId;
        CommunityCoreDefs.Role role;

        public Arguments(final int requestId, final String communityId,
                         final CommunityCoreDefs.Role role) {
            super(requestId);
            this.communityId = communityId;
            this.role = role;
        }

        @SneakyThrows
        @Override
        public void validate() {

            // The request is logged and rejected with code -1 when StringUtils.isEmpty(communityId) is true.
            // role is not checked and may be null.
            if (StringUtils.isEmpty(communityId)) {
                Logger.error("communityId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }
}
