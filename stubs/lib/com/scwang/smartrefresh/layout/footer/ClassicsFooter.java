package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served by the registry). The stand-in
 * layout has no pull gesture and no footer animation, so this view is kept but never drawn.
 */
public class ClassicsFooter extends RelativeLayout implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
