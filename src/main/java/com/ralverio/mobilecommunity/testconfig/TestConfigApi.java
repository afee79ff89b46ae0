package com.ralverio.mobilecommunity.testconfig;

import e.b.f;
import e.b.x;

/**
 * Request used by TestConfig to load its Config; the URL is supplied on each call.
 */
public interface TestConfigApi {

    @f
    e.b_2<TestConfig.Config> loadConfig(@x String url);

}
