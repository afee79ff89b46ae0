/*
 * Converts between JSON text and objects with one shared static ObjectMapper. Each method returns
 * null for null input and also when Jackson throws, logging the failure instead of propagating it,
 * so callers must null-check the result.
 */
package com.ralverio.mobilecommunity.core.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralverio.mobilecommunity.util.Logger;

import java.io.IOException;
import java.util.List;

public class JacksonHelper {

    private static final String ERROR_MESSAGE = "conversion error";

    /**
     * With default settings Jackson fails on unknown keys; JsonBase subclasses avoid this through
     * their any-setter.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    private JacksonHelper() {
    }

    public static <T> T strToObj(String content, Class<T> valueType) {
        T obj = null;
        if (content != null) {
            try {
                obj = objectMapper.readValue(content, valueType);
            } catch (IOException e) {
                Logger.debug(ERROR_MESSAGE);
                Logger.error(e);
            }
        }
        return obj;
    }

    /**
     * Takes a TypeReference so the element type survives erasure; for example, new
     * TypeReference<List<Image>>(){} yields Image elements rather than maps.
     */
    public static <T> List<T> strToObj(String content, TypeReference<List<T>> valueTypeRef) {
        List<T> obj = null;
        if (content != null) {
            try {
                obj = objectMapper.readValue(content, valueTypeRef);
            } catch (IOException e) {
                Logger.debug(ERROR_MESSAGE);
                Logger.error(e);
            }
        }
        return obj;
    }

    public static String objToStr(Object obj) {
        String jsonStr = null;
        if (obj != null) {
            try {
                jsonStr = objectMapper.writeValueAsString(obj);
            } catch (IOException e) {
                // Only the message is logged here, not the exception.
                Logger.debug(ERROR_MESSAGE);
            }
        }
        return jsonStr;
    }
}
