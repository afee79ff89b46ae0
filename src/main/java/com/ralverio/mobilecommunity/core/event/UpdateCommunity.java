/*
 * Describes the update-community request. Its nested Arguments holds the community ID, a Community
 * entity with the new values, an optional background image file path and a force-override flag,
 * and validate checks them before the values are relied on. A Success wraps the arguments with a
 * resulting Community, and a Failure wraps them with two error code values taken from an array.
 * Fields of the entity that are left null skip their checks, so only the values supplied are
 * judged.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Update community information.
 * 
 */
public class UpdateCommunity extends ApiBase {
    
    /**
     * Returns the nested Arguments type; with the two getters below, it binds this event to its
     * own request, success and failure classes.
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
     * UpdateCommunity's arguments
     *          request.
     */
    @lombok.Getter
    @lombok.ToString
    public static class Arguments extends ArgumentsBase {
        /** CommunityID. */
        private final String communityId;
        /** Community情報. */
        private final Community community;
        /** BackgroundImagePath. */
        private final String backgroundImageFilePath;
        /** ForceOverride. */
        private final boolean forceOverride;

        /**
         * Constructor.
         * 
         * @param requestId
         *            RequestID
         * @param communityId
         *            CommunityID
         * @param community
         *            Community entity
         * @param backgroundImageFilePath
         *            BackgroundImage file path
         * @param forceOverride
         *            ForceOverride information
         */
        public Arguments(int requestId,
                final String communityId,
                final Community community,
                final String backgroundImageFilePath,
                final boolean forceOverride) {
            // All fields are stored as given, with no checks, so validate must run before the
            // values are relied on.
            super(requestId);
            this.communityId = communityId;
            this.community = community;
            this.backgroundImageFilePath = backgroundImageFilePath;
            this.forceOverride = forceOverride;
        }

        /**
         * Checks run in order, and the first failure logs an error and throws
         * CommunityCoreException with -1. Later checks can therefore rely on earlier ones, such as
         * the community being non-null before its getters are read.
         */
        @Override
        @lombok.SneakyThrows
        public void validate() {
            if (StringUtils.isEmpty(this.communityId)) {
                Logger.error("communityId is empty.");
                throw new CommunityCoreException(-1);
            }
            
            if (this.community == null) {
                Logger.error("community entity is null.");
                throw new CommunityCoreException(-1);
            }
            
            // mistake of specifying NULL though BackgroundImagePath is scheduled to be specified
            if ((this.community.getBackgroundImage() != null 
                    && !StringUtils.isEmpty(this.community.getBackgroundImage().getColor())
                    && StringUtils.isEmpty(this.community.getBackgroundImage().getSourceUrl())
                    && StringUtils.isEmpty(this.backgroundImageFilePath))) {
                // Fails only when all four conditions hold: a background image is set, its color
                // is non-empty, its source URL is empty and no file path was passed. A color with
                // a null sourceUrl and an empty backgroundImageFilePath is rejected, while the
                // same color with any non-empty file path passes.
                Logger.error("sourceUrl or backgroundImageFilePath is null despite specifying a color.");
                throw new CommunityCoreException(-1);
            }
            
            // check language
            if (this.community.getLanguage() != null && !this.isLanguageValid(this.community.getLanguage())) {
                // A null language skips this check; a non-null one must match a known language
                // string exactly.
                Logger.error("language is unknown.");
                throw new CommunityCoreException(-1);
            }
            
            // check timezone
            if (this.community.getTimezone() != null && !this.isTimezoneValid(this.community.getTimezone())) {
                Logger.error("timezone is unknown.");
                throw new CommunityCoreException(-1);
            }
            
            // check name
            if (this.community.getName() != null 
                    && TextFormatUtil.trimWhitespace(this.community.getName()).isEmpty()) {
                // Reached when a non-null name has nothing left after trimWhitespace, such as a
                // name made only of spaces; a null name is not checked.
                Logger.error("name is empty.");
                throw new CommunityCoreException(-1);
            }
            
            // check type
            if (this.community.getType() != null &&
                   CommunityCoreDefs.CommunityType.UNKNOWN == this.community.getType()) {
                 // Only a non-null type equal to UNKNOWN is rejected.
                 Logger.error("type is unknown.");
                 throw new CommunityCoreException(-1);
            }
        }
        
        /**
        * Return if this type of string is language.
        *
        * @return True mean this type of string is language. Otherwise False.
        * @param language String of language.
        */
         private boolean isLanguageValid (String language) {
             // Scans every Language constant and matches on toStringValue with equals, so the
             // comparison is exact and case-sensitive.
             CommunityCoreDefs.Language[] languages = CommunityCoreDefs.Language.values();
             boolean isValid = false;
             
             for (CommunityCoreDefs.Language tempLanguage : languages) {
                 // UNKNOWN is skipped, so passing its string value still counts as invalid.
                 if (!tempLanguage.equals(CommunityCoreDefs.Language.UNKNOWN) 
                         && tempLanguage.toStringValue().equals(language)) {
                     isValid = true;
                     break;
                 }
             }
             return isValid;
         }
        
        /**
        * Return if this type of string is timezone.
        *
        * @return True mean this type of string is timezone. Otherwise False.
        * @param timezone String of timezone.
        */
         private boolean isTimezoneValid (String timezone) {
             // Runs the same scan over the Timezone constants: an exact equals on toStringValue,
             // with UNKNOWN never accepted.
             CommunityCoreDefs.Timezone[] timezones = CommunityCoreDefs.Timezone.values();
             boolean isValid = false;
             
             for (CommunityCoreDefs.Timezone tempTimezone : timezones) {
                 if (!tempTimezone.equals(CommunityCoreDefs.Timezone.UNKNOWN) 
                         && tempTimezone.toStringValue().equals(timezone)) {
                     isValid = true;
                     break;
                 }
             }
             return isValid;
         }
        
    }
    
    
    // 成功
    /** Successful UpdateCommunity response. */
    @lombok.Getter
    @lombok.ToString
    public static class Success extends SuccessBase<Arguments> {
        /**
         * Community Entity.
         */
        private final Community community;

        /**
         * Constructor.
         * 
         * @param args
         *            parsed arguments.
         * @param community
         *            community information
         */
        public Success(Arguments args, Community community) {
            // Keeps the Community passed in, which the caller reads through the Lombok-generated
            // getter.
            super(args);
            this.community = community;
        }
    }

    /** Failed UpdateCommunity response. */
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
            // Reads the first two entries of errorCode, so the array needs at least two values; a
            // shorter array throws ArrayIndexOutOfBoundsException before the base constructor
            // runs.
            super(args, errorCode[0], errorCode[1]);
        }
    }
}
