/*
 * Holds a list of attribute strings, with a setter, a getter, and a toString that prints the list
 * or null.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.List;

public class AccountAttributes extends JsonBase {
    private List<String> attributes;

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "AccountAttributes(attributes=" + getAttributes() + ")";
    }

    public List<String> getAttributes() {
        return this.attributes;
    }
}
