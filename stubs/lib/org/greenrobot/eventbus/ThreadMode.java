/*
 * Stand-in for the app's EventBus fork (not served by any registry): the thread a subscriber runs on.
 */
package org.greenrobot.eventbus;

public enum ThreadMode {
    POSTING, MAIN, BACKGROUND, ASYNC
}
