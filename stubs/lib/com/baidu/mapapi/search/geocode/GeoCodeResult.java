package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult (not served by the registry).
 */
public class GeoCodeResult {
}
