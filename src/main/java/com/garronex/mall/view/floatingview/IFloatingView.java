/*
 * Fluent contract for a floating view: set its icon, listener and layout params, attach it to or
 * detach it from an activity or a FrameLayout, and add or remove it. Each call returns a
 * FloatingView so calls can be chained.
 */
package com.garronex.mall.view.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

public interface IFloatingView {

    FloatingView icon(@DrawableRes int res);

    FloatingView attach(FrameLayout frameLayout);

    FloatingView attach(Activity activity);

    FloatingView detach(FrameLayout frameLayout);

    FloatingView detach(Activity activity);

    FloatingView listener(MagnetViewListener magnetViewListener);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView add();

    FloatingView remove();

    EnFloatingView getView();

}
