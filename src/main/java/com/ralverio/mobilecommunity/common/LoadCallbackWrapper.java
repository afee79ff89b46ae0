/*
 * Wraps an ImageLoader.LoadCallback in a separate object that passes each result straight through;
 * ImageLoader gives it to the half-size retry so that attempt's result reaches the caller.
 */
package com.ralverio.mobilecommunity.common;

/**
 * Forwards results to the wrapped callback.
 */
final class LoadCallbackWrapper implements ImageLoader.LoadCallback {

    private final ImageLoader.LoadCallback delegate;

    private LoadCallbackWrapper(ImageLoader.LoadCallback callback) {
        this.delegate = callback;
    }

    static ImageLoader.LoadCallback wrap(ImageLoader.LoadCallback callback) {
        return new LoadCallbackWrapper(callback);
    }

    @Override
    public void onResult(boolean succeeded, int errorMessageId) {
        delegate.onResult(succeeded, errorMessageId);
    }
}
