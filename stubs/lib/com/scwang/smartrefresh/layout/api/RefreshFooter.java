package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served by the registry): the view a
 * RefreshLayout shows below its content while it loads more.
 */
public interface RefreshFooter {
}
