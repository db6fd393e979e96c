package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult (not served by the registry).
 */
public class PoiDetailResult {
}
