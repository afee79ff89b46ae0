/*
 * Keeps items in insertion order in an ArrayList and hands each non-null one to a visitor. Null
 * items may be added but are skipped, and a null visitor does nothing.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import java.util.ArrayList;

public class ListenerList<T> {
    private final ArrayList<T> items = new ArrayList<>();

    public void add(T item) {
        this.items.add(item);
    }

    public interface Listener<T> {
        void accept(T value);
    }

    public void forEachItem(Listener<T> listener) {
        if (listener != null) {
            // Adding to the list from inside the visitor changes it mid-iteration, which the
            // ArrayList iterator rejects with ConcurrentModificationException.
            for (T item : this.items) {
                if (item != null) {
                    listener.accept(item);
                }
            }
        }
    }
}
