package com.ralverio.mobilecommunity.core.dao;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The mapping class for grief report get response data
 */
@Getter
@Setter
@ToString
public class GriefReportResponse extends JsonBase {
    /**
     * Carries both a single item id and a list of item ids. An int left unset reads as 0.
     */
    private int griefReportId;
    private int griefedItemId;
    private ArrayList<String> griefedItemIds;
    private int regionId;
}
