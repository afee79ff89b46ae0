/*
 * Describes the delete-community-members call: Arguments holds a community id, a role and a list
 * of online ids, validate checks the ids, Success carries a CommunityMembers result, and Failure
 * splits a two-element error code array into error and detail codes.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.CommunityMembers;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

public class DeleteCommunityMembers extends ApiBase {
	@Getter
	@ToString
	public static class Arguments extends ArgumentsBase {
		private final String communityId;
		private final CommunityCoreDefs.Role role;
		private final List<String> onlineIds;

		public Arguments(int requestId, String communityId, CommunityCoreDefs.Role role, List<String> onlineIds) {
			super(requestId);
			this.communityId = communityId;
			this.role = role;
			this.onlineIds = onlineIds;
		}

		@Override
		@SneakyThrows
		public void validate() {
			// The else-if stops at the first problem: with an empty communityId and an empty
			// onlineIds list, only the communityId message is logged. role is never checked, so it
			// may be null.
			if (StringUtils.isEmpty(communityId)) {
				Logger.error("communityId is empty.");
				throw new CommunityCoreException(-1);
			} else if (null == onlineIds || onlineIds.isEmpty()) {
				Logger.error("onlineIds is empty.");
				throw new CommunityCoreException(-1);
			}
		}
	}

	@Getter
	@ToString
	public static class Success extends SuccessBase<Arguments> {
		public Success(Arguments args, CommunityMembers communityMembers) {
			super(args);
			this.communityMembers = communityMembers;
		}

		/**
		 * Declared after the constructor but still final, so the constructor must assign it.
		 */
		private final CommunityMembers communityMembers;
	}

	@ToString
	public static class Failure extends FailureBase<Arguments> {
		public Failure(Arguments args, int[] code) {
			super(args, code[0], code[1]);
		}
	}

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
}
