/*
 * Holds an error response as a nested tree: error has a message, a numeric code and validation
 * errors, and each of those lists missing elements by name.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class WebApiErrorBody extends JsonBase {
    @Getter
    @Setter
    @ToString
    public static class MissingElement extends JsonBase {
        private String name;
    }

    @Getter
    @Setter
    @ToString
    public static class ValidationError extends JsonBase {
        private ArrayList<MissingElement> missingElements = new ArrayList<>();
    }

    @Getter
    @Setter
    @ToString
    public static class Error extends JsonBase {
        private String message;
        private int code;
        private ArrayList<ValidationError> validationErrors = new ArrayList<>();
    }

    /**
     * Unlike the nested lists, which start empty, error is null until set.
     */
    private Error error;
}
