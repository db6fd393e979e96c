package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Stand-in for ConvenientBanner 2.1.x's CBViewHolderCreator (not served by the registry): names
 * the layout of one page and makes the holder for a page inflated from it.
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
