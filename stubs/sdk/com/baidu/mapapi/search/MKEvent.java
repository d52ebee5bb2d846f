/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves: the error codes a search answers with.
 */
package com.baidu.mapapi.search;

public class MKEvent {
	/** The start or end has no point, so no route can be found between them. */
	public static final int ERROR_ROUTE_ADDR = 4;
}
