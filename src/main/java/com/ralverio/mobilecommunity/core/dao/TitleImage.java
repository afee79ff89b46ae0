/*
 * Holds a source URL and a resize template string, with Lombok-generated accessors.
 */
package com.ralverio.mobilecommunity.core.dao;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TitleImage extends JsonBase {
	private String sourceUrl;
	private String resizeTemplate;
}
