package com.garronex.mall.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text line that scrolls up: the start animation moves the shown text up and out (its end is
 * reported to {@link #onAnimationEnd}, where a subclass puts the next text), the end animation
 * brings a text in from below.
 */
public class UpMarqueeTextView extends TextView implements Animator.AnimatorListener {

    /**
     * Milliseconds for each animation.
     */
    private static final int DURATION = 500;

    /**
     * Null until the matching init method runs.
     */
    protected AnimatorSet mAnimatorStartSet;
    protected AnimatorSet mAnimatorEndSet;

    public UpMarqueeTextView(Context context) {
        super(context);
    }

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Out: up by the view's height while fading; the listener hears its end.
    protected void initStartAnimation() {
        // getHeight() is read at this call, so call after layout; at height 0 the text only fades.
        ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", 0, -getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        mAnimatorStartSet = new AnimatorSet();
        // Both run together.
        mAnimatorStartSet.play(translate).with(alpha);
        mAnimatorStartSet.setDuration(DURATION);
        // Only the out animation reports its end here.
        mAnimatorStartSet.addListener(this);
    }

    // In: from one height below up to its place while showing.
    protected void initEndAnimation() {
        // Its end is not reported to this listener.
        ObjectAnimator translate = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        mAnimatorEndSet = new AnimatorSet();
        mAnimatorEndSet.play(translate).with(alpha);
        mAnimatorEndSet.setDuration(DURATION);
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * Runs after the out animation ends, and also after it is cancelled.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
