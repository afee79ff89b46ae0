/*
 * Holds a highlight for a name: a list of index ranges and a marked-up copy of the name, both
 * bound by Jackson through setters and getters. The nested NameMatchPosition also extends
 * JsonBase, so each list element keeps its own unknown keys.
 */
package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

public class Highlight extends JsonBase {

    /**
     * Positions in the name that match
     */
    private ArrayList<NameMatchPosition> nameMatchPositions;

    /**
     * Name with highlight markup
     */
    private String nameWithHighlight;

    @SuppressWarnings("unused")
    public void setNameMatchPositions(ArrayList<NameMatchPosition> nameMatchPositions) {
        this.nameMatchPositions = nameMatchPositions;
    }

    @SuppressWarnings("unused")
    public void setNameWithHighlight(String nameWithHighlight) {
        this.nameWithHighlight = nameWithHighlight;
    }

    @Override
    public String toString() {
        return "Highlight(nameMatchPositions=" + this.getNameMatchPositions() + ", " +
                "nameWithHighlight=" + this.getNameWithHighlight() + ")";
    }

    /**
     * Jackson builds one instance for each element of the nameMatchPositions array; both indexes
     * default to 0 when their keys are missing.
     */
    public static class NameMatchPosition extends JsonBase {

        /**
         * Start index of the match
         */
        private int fromIndex;

        /**
         * End index of the match
         */
        private int toIndex;

        @SuppressWarnings("unused")
        public void setFromIndex(int fromIndex) {
            this.fromIndex = fromIndex;
        }

        @SuppressWarnings("unused")
        public void setToIndex(int toIndex) {
            this.toIndex = toIndex;
        }

        @Override
        public String toString() {
            return "Highlight.NameMatchPosition(fromIndex=" + this.getFromIndex() + ", " +
                    "toIndex=" + this.getToIndex() + ")";
        }

        public int getFromIndex() {
            return fromIndex;
        }

        public int getToIndex() {
            return toIndex;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show in this object
     * and in later serialization; it is null when the key was absent.
     */
    public ArrayList<NameMatchPosition> getNameMatchPositions() {
        return nameMatchPositions;
    }

    public String getNameWithHighlight() {
        return nameWithHighlight;
    }
}
