/*
 * Describes the delete-thread-message call: Arguments names a message by community, thread and
 * message id plus an image-attached flag, validate requires all three ids, and Success and Failure
 * carry the arguments, with Failure also taking error and detail codes from a two-element array.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

public class DeleteCommunityThreadMessage extends ApiBase {
	@Getter
	@ToString
	public static class Arguments extends ArgumentsBase {
		private final String communityId;
		private final String threadId;
		private final String messageId;
		/**
		 * Not validated; either value is accepted.
		 */
		private final boolean imageAttached;

		public Arguments(int requestId, String communityId, String threadId, String messageId, boolean imageAttached) {
			super(requestId);
			this.communityId = communityId;
			this.threadId = threadId;
			this.messageId = messageId;
			this.imageAttached = imageAttached;
		}

		@Override
		@SneakyThrows
		public void validate() {
			// Each check runs on its own, so every empty id is logged before one exception; for an
			// empty communityId and a null messageId, two lines are logged and a single code -1
			// exception follows.
			boolean isErrorParam = false;
			if (StringUtils.isEmpty(communityId)) {
				Logger.error("communityId is empty.");
				isErrorParam = true;
			}
			if (StringUtils.isEmpty(threadId)) {
				Logger.error("threadId is empty.");
				isErrorParam = true;
			}
			if (StringUtils.isEmpty(messageId)) {
				Logger.error("messageId is empty.");
				isErrorParam = true;
			}
			if (isErrorParam) {
				throw new CommunityCoreException(-1);
			}
		}
	}

	@ToString
	public static class Success extends SuccessBase<Arguments> {
		public Success(Arguments args) {
			super(args);
		}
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
