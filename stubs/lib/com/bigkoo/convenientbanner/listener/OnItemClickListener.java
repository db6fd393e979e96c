package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner 2.1.x's OnItemClickListener (not served by the registry): told
 * the position in the page list of the page tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
