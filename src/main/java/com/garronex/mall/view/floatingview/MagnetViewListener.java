package com.garronex.mall.view.floatingview;

/**
 * Callbacks a FloatingMagnetView raises when clicked or removed.
 */
public interface MagnetViewListener {

    /**
     * 点击悬浮球的回调
     *
     * @param magnetView 悬浮球视图
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * 删除悬浮球的回调
     *
     * @param magnetView 悬浮球视图
     */
    void onRemove(FloatingMagnetView magnetView);

}
