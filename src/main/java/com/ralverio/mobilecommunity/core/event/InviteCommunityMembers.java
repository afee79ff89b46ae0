/*
 * Models a request to invite users to a community: Arguments carries the community id and the
 * online ids to invite, Success carries only the arguments, and Failure adds two error codes.
 * validate() requires both a community id and at least one invitee. The overrides report these
 * nested classes as the request's concrete types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.List;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

/**
 * コミュニティにメンバーを招待
 */
public class InviteCommunityMembers extends ApiBase {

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
     * With callSuper = false, equals and hashCode compare only the fields declared here and ignore
     * base class state. This Success declares none, so any two instances compare equal.
     */
    @SuppressWarnings("unused")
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

        public Failure(Arguments arguments, int errorStatus[]) {
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = false)
    public static class Arguments extends ArgumentsBase {

        String communityId;
        List<String> onlineIds;

        public Arguments(final int requestId, final String communityId,
                         final List<String> onlineIds) {
            super(requestId);
            this.communityId = communityId;
            // The caller's list is kept by reference, so changes the caller makes to it after
            // construction are visible here.
            this.onlineIds = onlineIds;
        }

        @SneakyThrows
        @Override
        public void validate() {
            // communityId is checked first, so when both values are missing only the communityId
            // error is logged.
            if (StringUtils.isEmpty(communityId)) {
                Logger.error("communityId is empty.");
                throw new CommunityCoreException(-1);
            } else if (onlineIds == null || onlineIds.size() == 0) {
                Logger.error("onlineIds is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }
}
