/*
 * JSON mapping for one message: id, timestamp, text, author, images, status, reply count and
 * event.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings("unused")
@Getter
@Setter
@ToString
public class Message extends JsonBase {
    private String id;
    private String creationTimestamp;
    private String message;
    /**
     * Starts empty, so getImages returns a list until setImages replaces it.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private Author author;
    private String status;
    private Integer replyCount;
    private Event event;
}
