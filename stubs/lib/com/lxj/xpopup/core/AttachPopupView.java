package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup 2.x's AttachPopupView (not served by the registry): a popup whose layout
 * hangs just below the view given to the builder's atView, lined up with that view's left edge,
 * or with its right edge when the view sits in the right half of the screen. Without a view it
 * sits at the top left.
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    void place(LayoutParams params, ViewGroup host) {
        View at = popupInfo.atView;
        params.gravity = Gravity.TOP | Gravity.START;
        if (at == null) return;
        int[] hostAt = new int[2];
        int[] viewAt = new int[2];
        host.getLocationInWindow(hostAt);
        at.getLocationInWindow(viewAt);
        int left = viewAt[0] - hostAt[0];
        // The popup always opens below the view here; XPopup places it above the view when too
        // little room remains below.
        params.topMargin = viewAt[1] - hostAt[1] + at.getHeight();
        if (left + at.getWidth() / 2 > host.getWidth() / 2) {
            params.gravity = Gravity.TOP | Gravity.END;
            params.rightMargin = host.getWidth() - left - at.getWidth();
        } else {
            params.leftMargin = left;
        }
    }
}
