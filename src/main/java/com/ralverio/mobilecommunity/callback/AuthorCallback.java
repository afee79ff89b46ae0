package com.ralverio.mobilecommunity.callback;

import com.ralverio.mobilecommunity.core.dao.Author;

/**
 * Author callback
 */
public interface AuthorCallback {
    /**
     * This method will be called when an author is received.
     *
     * @param author instance of author
     */
    void onAuthorReceived(Author author);
}
