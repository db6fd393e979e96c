package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's coordinate types.
 */
public enum CoordType {
    BD09LL,
    GCJ02
}
