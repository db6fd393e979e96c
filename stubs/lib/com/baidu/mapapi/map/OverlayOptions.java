package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (not served by the registry): the description of
 * an overlay to add to a map.
 */
public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
