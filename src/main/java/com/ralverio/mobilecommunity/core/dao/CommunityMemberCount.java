package com.ralverio.mobilecommunity.core.dao;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Member count of a single Community. size reads 0 when absent.
 */
@Getter
@Setter
@ToString
public class CommunityMemberCount extends JsonBase {
    private int size;
}
