// Stand-in for the analytics SDK's VisitorID class (obfuscated as com.a.a.be) with its authentication
// state enum. Called members only.
package com.a.a;

public final class be {
    public enum a_2 {
        VISITOR_ID_AUTHENTICATION_STATE_UNKNOWN,
        VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED,
        VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT
    }

    private be() {
    }
}
