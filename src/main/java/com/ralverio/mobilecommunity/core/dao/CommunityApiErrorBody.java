package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Error body of the community API: a top-level code and message, and optionally a list of more
 * detailed errors whose first entry takes precedence.
 */
@Getter
@Setter
@ToString
public class CommunityApiErrorBody extends JsonBase {
    @Getter
    @Setter
    @ToString
    public static class Error extends JsonBase {
        private int code;
        private String message;
    }

    private int code;
    private String message;
    private List<Error> errors = new ArrayList<>();
}
