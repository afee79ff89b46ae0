/*
 * Describes the delete-community call: Arguments wraps a Community and requires a non-empty id,
 * Success carries only the arguments, and Failure splits a two-element error code array into error
 * and detail codes.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

public class DeleteCommunity extends ApiBase {
	@Getter
	@ToString
	public static class Arguments extends ArgumentsBase {
		private final Community community;

		public Arguments(int requestId, Community community) {
			super(requestId);
			this.community = community;
		}

		@Override
		@SneakyThrows
		public void validate() {
			boolean isErrorParam = false;
			// The null check comes first so getId is never called on a null community; either
			// problem logs once and sets the flag.
			if (community == null) {
				Logger.error("community is null.");
				isErrorParam = true;
			} else if (StringUtils.isEmpty(community.getId())) {
				Logger.error("communityId is empty.");
				isErrorParam = true;
			}
			// One CommunityCoreException with code -1 is thrown after logging, sneakily, since
			// validate declares no checked exceptions.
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
