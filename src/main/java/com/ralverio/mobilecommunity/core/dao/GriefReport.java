package com.ralverio.mobilecommunity.core.dao;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates a getter and a setter for every field. Inside this class, an unqualified
 * Message means the nested GriefReport.Message, which shadows the package-level Message.
 */
@SuppressWarnings("unused")
@Getter
@Setter
@ToString
public class GriefReport extends JsonBase {
    /**
     * entity version number
     */
    private String version;

    /**
     * The ID representing the reason this grief report is submitted.
     */
    private int reportReasonId;

    private int sourceId;

    private int platformId;

    private long reportTime;

    private String reporter;

    /**
     * the account id of the reporter
     */
    private String reporterAccountId;

    /**
     * The country code of the reporter.
     */
    private String reporterCountryCode;

    /**
     * The language code for the reporting locale.
     */
    private String reporterLanguageCode;

    /**
     * The language code of the report.
     */
    private String reportLanguageCode;

    /**
     * The reported content. Its creationDate is a long, while the thread data in CommunityJson
     * carries its creationDate as a String.
     */
    private Item item;

    /**
     * The mapping class for grief report item data
     */
    @Getter
    @Setter
    @ToString
    public static class Item extends JsonBase {
        /**
         * The real name / alias.
         */
        private String owner;

        /**
         * The country code of the owner.
         */
        private String ownerCountryCode;

        /**
         * The creation date time of that item.
         */
        private long creationDate;

        /**
         * The data of the grief report content.
         */
        private CommunityJson communityJson;

        /**
         * The unique contentId for this item.
         */
        private String sourceItemId;

        /**
         * Extra info about the user.
         */
        private ExtraInfo extraInfo;

        /**
         * The account id of the owner.
         */
        private String ownerAccountId;

        /**
         * The mime type of this report.
         */
        private String mimeType;

        /**
         * The file suffix of this report.
         */
        private String fileSuffix;

        /**
         * The content of this data.
         */
        private String fileData;
    }

    /**
     * The mapping class for grief report thread data
     */
    @Getter
    @Setter
    @ToString
    public static class CommunityJson extends JsonBase {
        /**
         * extra info about thread
         */
        private ExtraInfo extraInfo;

        /**
         * The creation date of this thread.
         */
        private String creationDate;

        /**
         * The id of the community.
         */
        private String communityId;

        /**
         * The source item ID.
         */
        private String sourceItemId;

        /**
         * The source item type.
         */
        private String sourceItemType;

        /**
         * The location of a file containing any attachments the messages may have.
         */
        private String dataLocation;

        /**
         * The name of the owner.
         */
        private String owner;

        /**
         * A String indicating the type of this community.
         */
        private String mimeType;

        /**
         * The language code of the owner.
         */
        private String ownerLanguage;

        /**
         * The country code of the owner.
         */
        private String ownerCountry;

        /**
         * The list of messages that belong to this thread.
         */
        private List<Message> messages;

        /**
         * The id of this thread item.
         */
        private String threadId;

        /**
         * The location of a file containing the image associated with the community.
         */
        private String imageLocation;
    }

    /**
     * The mapping class for grief report comment data
     */
    @Getter
    @Setter
    @ToString
    public static class Message extends JsonBase {
        /**
         * The creation date of this message.
         */
        private String date;

        /**
         * The ID of this message.
         */
        private String id;

        /**
         * The real name/alias of the owner.
         */
        private String onlineId;

        /**
         * The message text.
         */
        private String message;

        /**
         * The location of a file containing an image attached to this message.
         */
        private String imageLocation;

        /**
         * The parent message of this message.
         */
        private com.ralverio.mobilecommunity.core.dao.Message parentMessage;
    }

    /**
     * The mapping class for grief report message data
     */
    @Getter
    @Setter
    @ToString
    public static class Messages extends JsonBase implements Serializable {
        /**
         * Resolves to the nested GriefReport.Message, not the package-level Message. Nested
         * messages point to their parent through the fully qualified package-level type instead.
         */
        private List<Message> messages;
    }

    /**
     * The mapping class for grief report extra info data
     */
    @Getter
    @Setter
    @ToString
    public static class ExtraInfo extends JsonBase {
        /**
         * The free text about me info.
         */
        private String aboutMe;

        /**
         * The real name/alias of the owner.
         */
        private String onlineId;

        /**
         * The first name.
         */
        private String FirstName;

        /**
         * The middle name.
         */
        private String MiddleName;

        /**
         * The last name.
         */
        private String LastName;

        /**
         * The URL of the true picture that has been set by the user.
         */
        private String truePictureUrl;

        /**
         * The id of the event.
         */
        private String EventId;

        /**
         * The name of the event.
         */
        private String EventName;

        /**
         * The description of the event.
         */
        private String EventDescription;
    }

}
