package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Url;

import e.b.f;
import e.b.s;

public interface ApiUrlService {
    /**
     * The path consists only of the apiGroup placeholder, so the argument supplies the whole
     * relative path.
     */
    @f(a = "{apiGroup}")
    e.b_2<Url> getApiUrl(@s(a = "apiGroup") String resourcePathSegments);
}
