/*
 * Declares no fields, so its toString always yields the fixed text TimeZone().
 */
package com.ralverio.mobilecommunity.core.dao;

public class TimeZone extends JsonBase {

    public String toString() {
        return "TimeZone()";
    }
}
