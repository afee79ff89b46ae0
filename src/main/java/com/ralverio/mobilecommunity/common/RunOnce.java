/*
 * Runs the first Runnable handed to runOnce and ignores every later call on that instance.
 */
package com.ralverio.mobilecommunity.common;

public class RunOnce {

    private boolean executed;

    public void runOnce(Runnable runnable) {
        if (!executed) {
            executed = true;
            runnable.run();
        }
    }

}
