package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiDetailSearchResult (not served by the registry).
 */
public class PoiDetailSearchResult {
}
