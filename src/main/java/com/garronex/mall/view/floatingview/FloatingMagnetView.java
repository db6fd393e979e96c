package com.garronex.mall.view.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view that follows the finger and, let go, slides to the nearer side edge of its parent. A touch
 * that neither moves nor lasts is a click, told to the MagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Pixels, not dp; FloatingView also uses it as the left margin.
     */
    public static final int MARGIN_EDGE = 13;
    /**
     * Milliseconds.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;

    private float mOriginalRawX;
    private float mOriginalRawY;
    private float mOriginalX;
    private float mOriginalY;
    private long mLastTouchDownTime;
    private MagnetViewListener mMagnetViewListener;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start positions let each move set an offset from the down, rather than
                // adding up per-event steps.
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();
                mLastTouchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so they don't shift as the view moves under
                // the finger. Nothing keeps the view inside its parent.
                setX(mOriginalX + event.getRawX() - mOriginalRawX);
                setY(mOriginalY + event.getRawY() - mOriginalRawY);
                break;
            case MotionEvent.ACTION_UP:
                // Snaps to an edge on a click too.
                moveToEdge();
                // Only time counts: an up within 150 ms of the down is a click, however far it
                // moved.
                if (System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD && mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
        }
        // Consumes every event, so the parent never sees these touches.
        return true;
    }

    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) return;
        // Compares centres. E.g. parent 1080, width 100 at x 400: 450 < 540 goes to x 13,
        // otherwise to 1080 − 100 − 13 = 967.
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        // Only x moves; y is kept.
        animate().x(left ? MARGIN_EDGE : parent.getWidth() - getWidth() - MARGIN_EDGE).setDuration(300).start();
    }

    public void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
