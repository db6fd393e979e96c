/*
 * Floating magnet view built from a layout with an icon image and a count label. Callers set the
 * icon from a drawable resource and set the count, which hides the label when the count is zero.
 */
package com.garronex.mall.view.floatingview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.garronex.mall.R;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView mIcon;
    private final TextView mCount;

    public EnFloatingView(@NonNull Context context) {
        super(context, null);
        inflate(context, R.layout.en_floating_view, this);
        mIcon = (ImageView) findViewById(R.id.icon);
        mCount = (TextView) findViewById(R.id.count);
    }

    public void setIconImage(@DrawableRes int resId) {
        mIcon.setImageResource(resId);
    }

    public void setCount(int count) {
        mCount.setText(String.valueOf(count));
        // Only exactly zero hides the label; any other value, including a negative one, is shown
        // as its decimal text.
        mCount.setVisibility(count == 0 ? GONE : VISIBLE);
    }
}
