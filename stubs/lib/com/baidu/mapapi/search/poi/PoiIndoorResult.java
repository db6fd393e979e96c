package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiIndoorResult (not served by the registry).
 */
public class PoiIndoorResult {
}
