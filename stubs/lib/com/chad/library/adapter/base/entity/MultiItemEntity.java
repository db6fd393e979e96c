package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BRVAH v2's MultiItemEntity (BaseRecyclerViewAdapterHelper 2.9.x, not served by the
 * registry): a row of a BaseMultiItemQuickAdapter reports its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
