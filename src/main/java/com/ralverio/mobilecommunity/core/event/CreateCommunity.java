/*
 * Describes the create-community call: Arguments holds the name, community type, title id and
 * entry point and validates them, Success carries the created Community, and Failure unpacks a
 * two-element error code array. The overridden getters return these nested classes.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.ToString;

public class CreateCommunity extends ApiBase {
	@Getter
	@ToString
	public static class Arguments extends ArgumentsBase {
		private final String name;
		private final CommunityCoreDefs.CommunityType type;
		private final String titleId;
		private final CommunityCoreDefs.KamajiEventEntryPoint entryPoint;

		public Arguments(int requestId, String name, CommunityCoreDefs.CommunityType type, String titleId, CommunityCoreDefs.KamajiEventEntryPoint entryPoint) {
			super(requestId);
			this.name = name;
			this.type = type;
			this.titleId = titleId;
			this.entryPoint = entryPoint;
		}

		@Override
		@SneakyThrows
		public void validate() {
			// Rejects null or empty names and names whose trimWhitespace result is empty, throwing
			// code -1 without logging, unlike the type check below.
			if (StringUtils.isEmpty(name) || TextFormatUtil.trimWhitespace(name).isEmpty()) {
				throw new CommunityCoreException(-1);
			}
			if (null == type || CommunityCoreDefs.CommunityType.UNKNOWN == type) {
				Logger.error("type is unknown.");
				throw new CommunityCoreException(-1);
			}
		}
	}

	@Getter
	@ToString
	public static class Success extends SuccessBase<Arguments> {
		private final Community community;

		public Success(Arguments args, Community community) {
			super(args);
			this.community = community;
		}
	}

	@ToString
	public static class Failure extends FailureBase<Arguments> {
		/**
		 * code[0] becomes errorCode and code[1] detailErrorCode, so the array needs at least two
		 * elements; for {5, 12} the failure reports 5 and 12.
		 */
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
