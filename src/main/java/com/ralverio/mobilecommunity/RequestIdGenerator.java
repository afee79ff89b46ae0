package com.ralverio.mobilecommunity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unique, increasing request ids for requests whose results a screen must tell apart from others of the
 * same kind. They start above the fixed request ids that screens write as literals.
 */
public final class RequestIdGenerator {

    private static final int FIRST_ID = 10000;

    private static final AtomicInteger nextId = new AtomicInteger(FIRST_ID);

    private RequestIdGenerator() {
    }

    public static int next() {
        return nextId.getAndIncrement();
    }
}
