/*
 * Models a request for one user's profile cover image, keyed by onlineId. Arguments checks that
 * the id is present, Success holds the ProfileCoverImage result, and Failure holds two error codes
 * taken from an int array. The overrides expose these nested classes as the request's concrete
 * types.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.ProfileCoverImage;
import com.ralverio.mobilecommunity.util.Logger;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.Value;

import org.apache.commons.lang3.StringUtils;

public class GetProfileCoverImage extends ApiBase {
    @Nonnull @Override
    public Class<? extends ApiBase.SuccessBase> getSuccessClass() {
        return GetProfileCoverImage.Success.class;
    }

    @Nonnull @Override
    public Class<? extends ApiBase.ArgumentsBase> getArgumentsClass() {
        return GetProfileCoverImage.Arguments.class;
    }

    @Nonnull @Override
    public Class<? extends ApiBase.FailureBase> getFailureClass() {
        return GetProfileCoverImage.Failure.class;
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Arguments extends ApiBase.ArgumentsBase {
        private String onlineId;

        public Arguments(int requestId, String onlineId) {
            super(requestId);
            this.onlineId = onlineId;
        }

        @SneakyThrows
        @Override
        public void validate() {
            // When StringUtils.isEmpty(onlineId) is true, the request is logged and rejected with code -1.
            // Otherwise onlineId passes as is.
            if( StringUtils.isEmpty(onlineId) ) {
                // StringUtils.isEmpty is true for both null and "", so both are rejected. A
                // whitespace-only id such as " " is not empty and passes.
                Logger.error("onlineId is empty.");
                throw new CommunityCoreException(-1);
            }
        }
    }

    @EqualsAndHashCode(callSuper = true)
    public static class Success extends ApiBase.SuccessBase<GetProfileCoverImage.Arguments> {
        private final ProfileCoverImage profileCoverImage;

        public ProfileCoverImage getProfileCoverImage() {
            return profileCoverImage;
        }

        @SuppressWarnings("unused")
        public Success(Arguments arguments, ProfileCoverImage profileCoverImageLine) {
            super(arguments);
            this.profileCoverImage = profileCoverImageLine;
        }
    }

    @Value
    @EqualsAndHashCode(callSuper = true)
    public static class Failure extends ApiBase.FailureBase<GetProfileCoverImage.Arguments> {
        @SuppressWarnings("unused")
        public Failure(GetProfileCoverImage.Arguments arguments, int errorStatus[]) {
            // Elements 0 and 1 of errorStatus are forwarded, so an array shorter than two throws
            // ArrayIndexOutOfBoundsException.
            super(arguments, errorStatus[0], errorStatus[1]);
        }
    }
}
