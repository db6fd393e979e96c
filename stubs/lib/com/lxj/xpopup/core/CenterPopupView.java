package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup 2.x's CenterPopupView (not served by the registry): a popup whose layout
 * sits in the middle of the screen.
 */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    void place(LayoutParams params, ViewGroup host) {
        params.gravity = Gravity.CENTER;
    }
}
