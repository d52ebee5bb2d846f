/*
 * Stand-in for the Baidu map SDK v2 route search (com.baidu.mapapi.search), which no registry
 * serves: a result type of MKSearchListener. MKSearch makes no such search, so it has no members.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
