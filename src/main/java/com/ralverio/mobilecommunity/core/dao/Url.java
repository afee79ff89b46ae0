package com.ralverio.mobilecommunity.core.dao;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Body { "url": ... } of the base-URL lookup and of the image upload response.
 */
@Getter
@Setter
@ToString
public class Url extends JsonBase {
    private String url;
}
