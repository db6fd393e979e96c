package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup 2.x's BottomPopupView (not served by the registry): a popup whose layout
 * sits at the bottom of the screen, full width.
 */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    void place(LayoutParams params, ViewGroup host) {
        // There is no drag down to dismiss here, unlike XPopup.
        params.gravity = Gravity.BOTTOM;
        params.width = LayoutParams.MATCH_PARENT;
    }
}
