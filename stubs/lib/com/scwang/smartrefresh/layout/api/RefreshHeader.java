package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served by the registry): the view a
 * RefreshLayout shows above its content while it refreshes.
 */
public interface RefreshHeader {
}
