/*
 * Cycles a list of strings through the inherited text view, one string at a time. After the first
 * global layout it shows the current string and calls startMarquee_2. That method starts the
 * inherited end animator set and posts endRunnable after interval milliseconds, and endRunnable
 * then starts the inherited start animator set. Each onAnimationEnd callback advances
 * currentIndex, shows the next string and runs startMarquee_2 again. Detaching saves the index and
 * cancels the pending runnable, and reattaching restores that string and reposts the runnable.
 */
package com.garronex.mall.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpMarqueeView extends UpMarqueeTextView {

    private final int DEFAULT_TIME = 5000;
    /**
     * Delay in milliseconds between starting the end set and running endRunnable.
     */
    private int interval = DEFAULT_TIME;
    private int detachedIndex;
    private boolean isDetached = false;

    private int currentIndex;
    /**
     * Size recorded by setMarqueeText; while it is 0, both setShowText variants clear the text
     * even if textList holds items.
     */
    private int newSize;
    private CopyOnWriteArrayList<String> textList;

    public UpMarqueeView(Context context) {
        super(context);
        init();
    }

    public UpMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textList = new CopyOnWriteArrayList<>();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 初始化布局
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setShowText();
                startMarquee_2();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMarqueeText(ArrayList<String> list) {
        if (null == textList) {
            textList = new CopyOnWriteArrayList<>();
        }
        // The caller's list is copied into the view's own list, so later changes to it do not
        // reach the view.
        textList.clear();
        if (null != list) {
            textList.addAll(list);
        }
        newSize = textList.size();
        // The index is reset here, but the visible text changes only at the next setShowText call.
        currentIndex = 0;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        currentIndex++;
        setShowText();
        startMarquee_2();
    }

    private void setShowText() {
        if (null == textList || textList.size() == 0 || newSize == 0) {
            setText(null, BufferType.NORMAL);
            return;
        }

        // Wraps after the last item: with 3 items, index 3 becomes 0.
        if (currentIndex >= textList.size()) {
            currentIndex = 0;
        }
        setText(textList.get(currentIndex), BufferType.NORMAL);
    }

    private void setShowText(int index) {
        if (null == textList || textList.size() == 0 || newSize == 0) {
            setText(null, BufferType.NORMAL);
            return;
        }
        // An index that is now past the end, for example after the list shrank while detached,
        // restarts at 0.
        currentIndex = index >= textList.size() ? 0 : index;
        setText(textList.get(currentIndex), BufferType.NORMAL);
    }

    private void startMarquee_2() {
        if (mAnimatorEndSet == null) {
            initEndAnimation();
        }
        mAnimatorEndSet.start();
        postDelayed(endRunnable, interval);
    }

    Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            endMarquee();
        }
    };

    private void endMarquee() {
        if (mAnimatorStartSet == null) {
            initStartAnimation();
        }
        mAnimatorStartSet.start();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDetached) {
            setShowText(detachedIndex);
            // Only the delayed step is resumed here; no animator set is started directly.
            postDelayed(endRunnable, interval);
        }
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        detachedIndex = currentIndex;
        removeCallbacks(endRunnable);
        clearAnimation();
    }
}
