/*
 * Event argument type that carries only a request id, with nothing to validate and a fixed
 * toString.
 */
package com.ralverio.mobilecommunity.event;

import com.ralverio.mobilecommunity.core.event.ApiBase;

public class LoadCompleted extends ApiBase.ArgumentsBase {

    public LoadCompleted(int requestId)
    {
        super(requestId);
    }
    @Override
    public void validate() {

    }

    @Override
    public String toString() {
        return "LoadCompleted()";
    }
}
