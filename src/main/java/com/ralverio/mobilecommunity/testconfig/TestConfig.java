/*
 * Holds an eagerly created singleton test configuration whose constructor fetches a Config over
 * Retrofit with a Jackson converter when mock mode is on. Since isMockEnabled returns false, no
 * request is made and getConfig returns null. When enabled, the fetch runs synchronously inside
 * the constructor as the class initialises; a non-successful response leaves config null and an
 * IOException is only logged. The nested MockServer maps tags to mock URLs.
 */
package com.ralverio.mobilecommunity.testconfig;

import com.ralverio.mobilecommunity.core.dao.JsonBase;
import com.ralverio.mobilecommunity.util.Logger;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

public class TestConfig {

    //---------------------------------------------------------------------------
    // Static Methods.
    //---------------------------------------------------------------------------
    static private TestConfig instance = new TestConfig();

    static public TestConfig getInstance() {
        return instance;
    }

    public static boolean isMockEnabled() {
        return false;
    }


    //---------------------------------------------------------------------------
    // Inner or Anonymous Classes.
    //---------------------------------------------------------------------------
    @Getter
    @ToString
    public static class Config extends JsonBase {

        @Getter
        @ToString
        public static class MockServer implements Serializable {

            private Map<String, String> mockUrls = new HashMap<>();

            public String getMockUrl(String tag) {
                // An unknown tag yields null.
                return mockUrls.get(tag);
            }
        }

        private MockServer mockServer = new MockServer();
    }


    //---------------------------------------------------------------------------
    // Member Variables.
    //---------------------------------------------------------------------------
    @Getter
    private Config config;

    //---------------------------------------------------------------------------
    // Constructor / Initializer.
    //---------------------------------------------------------------------------
    private TestConfig() {
        if (isMockEnabled()) {
            // Retrofit needs a base URL even though this call supplies its own URL through @Url.
            TestConfigApi api = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .build()
                    .create(TestConfigApi.class);

            try {
                // execute blocks whichever thread first touches TestConfig.
                Response<Config> call = api.loadConfig("").execute();
                if (call.isSuccessful()) {
                    this.config = call.body();
                    Logger.debug("TestConfig = " + this.config);
                }
            } catch (IOException ex) {
                Logger.debug(ex);
            }
        }
    }


}
