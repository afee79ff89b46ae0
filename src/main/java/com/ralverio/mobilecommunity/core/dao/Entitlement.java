/*
 * Declares no fields of its own; its state and behavior come from JsonBase.
 */
package com.ralverio.mobilecommunity.core.dao;

import lombok.ToString;

@SuppressWarnings("unused")
@ToString
public class Entitlement extends JsonBase {
}
