/*
 * Describes the request that updates a community's members. Arguments carries the community ID, a
 * role, a list of online IDs, a message and an entry point, and validate checks them before a
 * result is built. A Success pairs the arguments with a CommunityMembers entity, and a Failure
 * pairs them with two error code values. The three class getters return these nested types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Update members of community.
 * 
 */
public class UpdateCommunityMembers extends ApiBase {
    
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
     * UpdateCommunityMembers's arguments
     *          request.
     */
    @lombok.Getter
    @lombok.ToString
    public static class Arguments extends ArgumentsBase {
        /** CommunityID. */
        private final String communityId;
        /** Organizer,Moderator,Member,Invitee. */
        private final CommunityCoreDefs.Role role;
        /** OnlineID. */
        private final List<String> onlineIds;
        /** message. */
        private final String message;
        /** EntryPoint. */
        private final CommunityCoreDefs.KamajiEventEntryPoint entryPoint;
        
        /**
         * Constructor.
         * 
         * @param requestId
         *            RequestID
         * @param communityId
         *            CommunityID
         * @param role
         *            Role(Organizer,Moderator,Member,Invitee)
         * @param onlineIds
         *            OnlineIDs.
         * @param message
         *            message
         * @param entryPoint
         *            EntryPoint
         */
        public Arguments(int requestId,
                          final String communityId,
                          final CommunityCoreDefs.Role role,
                          final List<String> onlineIds,
                          final String message,
                          final CommunityCoreDefs.KamajiEventEntryPoint entryPoint) {
            // The onlineIds list reference is kept as passed, so later changes to that list show
            // through getOnlineIds.
            super(requestId);
            this.communityId = communityId;
            this.role = role;
            this.onlineIds = onlineIds;
            this.message = message;
            this.entryPoint = entryPoint; 
        }

        /**
         * Only communityId and onlineIds are checked; role, message and entryPoint may be null and
         * still pass.
         */
        @Override
        @lombok.SneakyThrows
        public void validate() {
            if (StringUtils.isEmpty(this.communityId)) {
                Logger.error("communityId is empty.");
                throw new CommunityCoreException(-1);
            }
            
            // A null list is always rejected, while an empty list passes unless the entry point
            // below requires IDs.
            if (this.onlineIds == null) {
                Logger.error("onlineIds is empty.");
                throw new CommunityCoreException(-1);
            }
            
            // With entryPoint MOBILE_MEMBERSHIP_REQUEST, an empty list is rejected; for any other
            // entry point, including null, an empty list is accepted. The null check above must
            // come first, or isEmpty would throw NullPointerException.
            if (this.entryPoint == CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_MEMBERSHIP_REQUEST) {
                if (this.onlineIds.isEmpty()) {
                    Logger.error("onlineId is not specified.");
                    throw new CommunityCoreException(-1);
                }
            }
        }
    }
    
    
    // 成功
    /** Successful UpdateCommunityMembers response. */
    @lombok.Getter
    @lombok.ToString
    public static class Success extends SuccessBase<Arguments> {
        /**
         * CommunityMembers Entity.
         */
        private final CommunityMembers communityMembers;

        /**
         * Constructor.
         * 
         * @param args
         *            parsed arguments.
         * @param communityMembers
         *            communityMembers information
         */
        public Success(Arguments args, CommunityMembers communityMembers) {
            // Stores the CommunityMembers result next to the arguments it answers.
            super(args);
            this.communityMembers = communityMembers;
        }

        /**
         * Lombok does not generate a getter when a method of that name already exists, so this
         * explicit method is the one callers get.
         */
        public CommunityMembers getCommunityMembers() {
            return communityMembers;
        }
    }

    /** Failed UpdateCommunityMembers response. */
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
            // errorCode needs at least two entries; entries 0 and 1 are passed to FailureBase in
            // that order.
            super(args, errorCode[0], errorCode[1]);
        }
    }
}
