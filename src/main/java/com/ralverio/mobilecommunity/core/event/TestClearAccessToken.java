package com.ralverio.mobilecommunity.core.event;

/**
 * Test 用アクセストークン削除
 */
public class TestClearAccessToken extends ApiBase{
    // -------------------------------------------------------------
    // static classes

    public static class Success {
    }

}
