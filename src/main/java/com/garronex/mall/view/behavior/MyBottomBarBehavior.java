/*
 * Keeps a CoordinatorLayout child in step with an AppBarLayout sibling by shifting the child down
 * as far as the app bar's top has moved from zero.
 */
package com.garronex.mall.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 底部栏随 AppBarLayout 的位置变化同步平移
 */
public class MyBottomBarBehavior extends CoordinatorLayout.Behavior<View> {

    public MyBottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 观察CoordinatorLayout子控件里面的某个View的变化
    // 判断 dependency 是否为AppBarLayout。是则观察他！
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
                                   View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    // child 底部栏	dependency 是AppBarLayout
    // 当被观察的View发生变化的时候的回调！例如当AppBarLayout高度发生变化的时候！
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          View child, View dependency) {
        // As the app bar scrolls up, its top goes negative, for example to -120, so the child
        // moves down 120 pixels. Returning true reports that the child changed.
        child.setTranslationY(Math.abs(dependency.getTop()));
        return true;
    }
}
