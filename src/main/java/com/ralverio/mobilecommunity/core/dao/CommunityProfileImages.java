/*
 * Class with no fields whose only behavior is a fixed toString string.
 */
package com.ralverio.mobilecommunity.core.dao;

public class CommunityProfileImages {
    

    @Override
    public String toString() {
        return "CommunityProfileImages()";
    }
}
