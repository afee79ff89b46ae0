package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Titles;

import e.b.f;
import e.b.t;

public interface TitlesApi {
    /**
     * Types, sort and app are fixed in the path; only paging and image size vary per call.
     */
    @f(a = "users/me/titles?type=owned,preorder,played&sort=-date&app=communities")
    e.b_2<Titles> getTitles(
            @t(a = "limit") int limit, @t(a = "offset") int offset, @t(a = "iw") int imageWidth, @t(a = "ih") int imageHeight);
}
