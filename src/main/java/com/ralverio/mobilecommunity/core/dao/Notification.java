package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One entry of the notification list. notificationGroup has colon-separated parts, the third the
 * entity type and the fourth the subtype ("...:...:community:joinRequest"). The same class is the
 * body of the mark-as-seen request, so the fields are boxed: with NON_NULL only seenFlag is sent.
 */
@Getter
@Setter
@ToString
public class Notification extends JsonBase {
    private String notificationGroup;
    private Long notificationId;
    private Boolean seenFlag;
    private String message;
    private String actionUrl;
    /**
     * ISO 8601 date-time.
     */
    private String receivedDate;
    private FromUser fromUser;
    private MetaData metaData;
    private UnseenNotificationDetail unseenNotificationDetail;

    @Getter
    @Setter
    @ToString
    public static class FromUser extends JsonBase {
        private String onlineId;
        private PersonalDetail personalDetail;
    }

    @Getter
    @Setter
    @ToString
    public static class PersonalDetail extends JsonBase {
        private String firstName;
        private String middleName;
        private String lastName;
    }

    @Getter
    @Setter
    @ToString
    public static class MetaData extends JsonBase {
        private Icon icon;
        /**
         * Starts empty, so the community-name lookup can iterate when the key is absent.
         */
        private List<AdditionalLines> additionalLines = new ArrayList<>();
    }

    /**
     * idType "FIXED_URL" makes id an image URL; "ONLINE_ID" makes it a user's online id.
     */
    @Getter
    @Setter
    @ToString
    public static class Icon extends JsonBase {
        private String idType;
        private String id;
    }

    /**
     * idType "COMMUNITY_ID" carries the community name in text.
     */
    @Getter
    @Setter
    @ToString
    public static class AdditionalLines extends JsonBase {
        private String idType;
        private String id;
        private String text;
    }

    @Getter
    @Setter
    @ToString
    public static class UnseenNotificationDetail extends JsonBase {
        private int totalPosts;
    }
}
