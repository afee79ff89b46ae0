/*
 * Models a page of sessions with its paging data, along with the nested Session record and three
 * string-backed enums for privacy, bind type and session type. Each enum turns a lowercase wire
 * string into a constant through a @JsonCreator factory that scans every constant and falls back
 * to UNKNOWN, so an unexpected value yields UNKNOWN rather than an error at this step. A Session
 * refers to these enums alongside its members and title details.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Sessions extends JsonBase {

    /**
     * The counts are primitive ints that default to 0 when never set; nothing here ties size or
     * total to the length of sessions.
     */
    private int size;
    private int total;
    private int offset;
    /**
     * previous and next are kept as plain Strings exactly as set.
     */
    private String previous;
    private String next;
    /**
     * No initialiser, so getSessions returns null until setSessions runs, unlike Session.members,
     * which starts as an empty list.
     */
    private List<Session> sessions;

    public Sessions() {
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String toString() {
        return "Sessions(size=" + this.getSize() + ", total=" + this.getTotal() + ", offset=" + this.getOffset() + ", previous=" + this.getPrevious() + ", next=" + this.getNext() + ", sessions=" + this.getSessions() + ")";
    }

    public int getSize() {
        return this.size;
    }

    public int getTotal() {
        return this.total;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getPrevious() {
        return this.previous;
    }

    public String getNext() {
        return this.next;
    }

    public List<Session> getSessions() {
        return this.sessions;
    }

    /**
     * One session entry with a setter and getter per property; its type, bindType and privacy
     * fields start null and hold an enum constant only once set, either directly or through the
     * enums' create factories.
     */
    public static class Session extends JsonBase {
        private String sessionId;
        private String creatorOnlineId;
        private String sessionName;
        private String sessionStatus;
        private String titleId;
        private String titleName;
        private TitleImage titleImage;
        /**
         * locked and maxUsers are primitives, so an unset session reads as unlocked with a limit
         * of 0.
         */
        private boolean locked;
        private int maxUsers;
        private Type type;
        private BindType bindType;
        private String description;
        private String creationTimestamp;
        private Privacy privacy;
        private List<String> platforms;
        /**
         * Starts empty, so getMembers is non-null by default; setMembers may still replace it with
         * null.
         */
        private List<CommunityMember> members = new ArrayList();
        /**
         * Stored separately from members, so it can differ from members.size(); nothing here keeps
         * the two in step.
         */
        private int memberCount;

        public Session() {
        }

        public void setBindType(BindType bindType) {
            this.bindType = bindType;
        }

        public void setCreationTimestamp(String creationTimestamp) {
            this.creationTimestamp = creationTimestamp;
        }

        public void setCreatorOnlineId(String creatorOnlineId) {
            this.creatorOnlineId = creatorOnlineId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setMaxUsers(int maxUsers) {
            this.maxUsers = maxUsers;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setMembers(List<CommunityMember> members) {
            this.members = members;
        }

        public void setPlatforms(List<String> platforms) {
            this.platforms = platforms;
        }

        public void setPrivacy(Privacy privacy) {
            this.privacy = privacy;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setSessionName(String sessionName) {
            this.sessionName = sessionName;
        }

        public void setSessionStatus(String sessionStatus) {
            this.sessionStatus = sessionStatus;
        }

        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        public void setTitleImage(TitleImage titleImage) {
            this.titleImage = titleImage;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public String toString() {
            return "Sessions.Session(sessionId=" + this.getSessionId() + ", creatorOnlineId=" + this.getCreatorOnlineId() + ", sessionName=" + this.getSessionName() + ", sessionStatus=" + this.getSessionStatus() + ", titleId=" + this.getTitleId() + ", titleName=" + this.getTitleName() + ", titleImage=" + this.getTitleImage() + ", locked=" + this.isLocked() + ", maxUsers=" + this.getMaxUsers() + ", type=" + this.getType() + ", bindType=" + this.getBindType() + ", description=" + this.getDescription() + ", creationTimestamp=" + this.getCreationTimestamp() + ", privacy=" + this.getPrivacy() + ", platforms=" + this.getPlatforms() + ", members=" + this.getMembers() + ", memberCount=" + this.getMemberCount() + ")";
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public String getCreatorOnlineId() {
            return this.creatorOnlineId;
        }

        public String getSessionName() {
            return this.sessionName;
        }

        public String getSessionStatus() {
            return this.sessionStatus;
        }

        public String getTitleId() {
            return this.titleId;
        }

        public String getTitleName() {
            return this.titleName;
        }

        public TitleImage getTitleImage() {
            return this.titleImage;
        }

        public boolean isLocked() {
            return this.locked;
        }

        public int getMaxUsers() {
            return this.maxUsers;
        }

        public Type getType() {
            return this.type;
        }

        public BindType getBindType() {
            return this.bindType;
        }

        public String getDescription() {
            return this.description;
        }

        public String getCreationTimestamp() {
            return this.creationTimestamp;
        }

        public Privacy getPrivacy() {
            return this.privacy;
        }

        public List<String> getPlatforms() {
            return this.platforms;
        }

        public List<CommunityMember> getMembers() {
            return this.members;
        }

        public int getMemberCount() {
            return this.memberCount;
        }
    }

    /**
     * Maps the privacy strings public and private to constants, with UNKNOWN carrying an empty
     * name as the fallback.
     */
    public enum Privacy {
        UNKNOWN(""),
        PUBLIC("public"),
        PRIVATE("private");

        private String name;

        public String getName() {
            return this.name;
        }

        private Privacy(String name) {
            this.name = name;
        }

        /**
         * Marked as Jackson's factory for this enum, so deserialisation goes through this method
         * instead of matching constant names.
         */
        @JsonCreator
        public static Privacy create(@JsonProperty("privacy") String value) {
            // UNKNOWN is the starting result, so a value that matches no name, including null, is
            // returned as UNKNOWN.
            Privacy result = UNKNOWN;
            Privacy[] values = values();
            int length = values.length;

            // Example: create("private") checks UNKNOWN, PUBLIC and then PRIVATE and returns
            // PRIVATE; create("Public") matches nothing because equals is case-sensitive, so it
            // returns UNKNOWN.
            for (int i = 0; i < length; ++i) {
                Privacy v = values[i];
                // Calling equals on the constant's name rather than on value means a null value
                // fails each test instead of throwing; the loop has no break, but the names are
                // distinct, so at most one constant matches.
                if (v.getName().equals(value)) {
                    result = v;
                }
            }

            return result;
        }
    }

    /**
     * Follows the same pattern as Privacy, for the strings create and share.
     */
    public enum BindType {
        UNKNOWN(""),
        CREATE("create"),
        SHARE("share");

        private String name;

        public String getName() {
            return this.name;
        }

        private BindType(String name) {
            this.name = name;
        }

        @JsonCreator
        public static BindType create(@JsonProperty("bindType") String value) {
            // Unmatched or null input gives UNKNOWN; for example, create("share") returns SHARE
            // once the loop reaches the third constant.
            BindType result = UNKNOWN;
            BindType[] values = values();
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                BindType v = values[i];
                if (v.getName().equals(value)) {
                    result = v;
                }
            }

            return result;
        }
    }

    /**
     * Follows the same pattern again, for the session type strings game and party.
     */
    public enum Type {
        UNKNOWN(""),
        GAME("game"),
        PARTY("party");

        private String name;

        public String getName() {
            return this.name;
        }

        private Type(String name) {
            this.name = name;
        }

        @JsonCreator
        public static Type create(@JsonProperty("type") String value) {
            // create("party") scans UNKNOWN, GAME and then PARTY and returns PARTY, while
            // create("GAME") returns UNKNOWN because the comparison is case-sensitive.
            Type result = UNKNOWN;
            Type[] values = values();
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                Type v = values[i];
                if (v.getName().equals(value)) {
                    result = v;
                }
            }

            return result;
        }
    }
}
