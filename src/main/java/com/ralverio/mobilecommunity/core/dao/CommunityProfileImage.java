package com.ralverio.mobilecommunity.core.dao;

/**
 * 
 * JSON wrapper holding a community profile image.
 *
 */
public class CommunityProfileImage extends JsonBase {
    
    /**
     * Holds the wrapped image; stays null until something assigns it.
     */
    private ProfileImage profileImage;
}
