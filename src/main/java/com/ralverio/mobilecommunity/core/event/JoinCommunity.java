/*
 * Models a request to join a community: Arguments carries the community id, a message, an entry
 * point and a community type, Success carries only the arguments, and Failure adds two error
 * codes. Only communityId is validated. The overrides name these nested classes as the request's
 * concrete types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

public class JoinCommunity extends ApiBase {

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
     * With callSuper = false and no fields of its own, equality ignores base class state, so all
     * Success instances compare equal.
     */
    @Value
    @EqualsAndHashCode(callSuper = false)
    public static class Success extends SuccessBase<Arguments> {

        @SuppressWarnings("unused")
        public Success(Arguments arguments) {
            super(arguments);
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = false)
    public static class Failure extends FailureBase<Arguments> {

        /**
         * errorStatus[0] and errorStatus[1] are read, so the array must have at least two
         * elements. Otherwise an ArrayIndexOutOfBoundsException is thrown.
         */
        public Failure(Arguments arguments, int errorStatus[]) {
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    /**
     * Equality here covers the four declared fields only, not anything passed as requestId.
     */
    @Value
    @EqualsAndHashCode(callSuper = false)
    public static class Arguments extends ArgumentsBase {

        String communityId;
        String message;
        CommunityCoreDefs.KamajiEventEntryPoint entryPoint;
        CommunityCoreDefs.CommunityType communityType;

        @SuppressWarnings("unused")
        public Arguments(int requestId, String communityId, String message,
                         CommunityCoreDefs.KamajiEventEntryPoint entryPoint,
                         CommunityCoreDefs.CommunityType communityType)
        {
            super(requestId);
            this.communityId = communityId;
            this.message = message;
            this.entryPoint = entryPoint;
            this.communityType = communityType;
        }

        @SneakyThrows
        @Override
        public void validate() {

            // A null or "" communityId is rejected with code -1 and no log entry, unlike the
            // validators in LeaveCommunity and InviteCommunityMembers. message, entryPoint and
            // communityType may be null or empty.
            if (StringUtils.isEmpty(communityId)) {
                throw new CommunityCoreException(-1);
            }
        }
    }
}
