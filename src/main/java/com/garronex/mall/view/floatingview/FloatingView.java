package com.garronex.mall.view.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.garronex.mall.R;
import com.garronex.mall.app.App;

import java.lang.ref.WeakReference;

/**
 * The one floating view of the app: add() makes it, attach() puts it over a screen's content (a
 * screen attaches it while visible and detaches it when stopped), remove() takes it away. Until
 * add() is called there is nothing to show, and attach/detach only remember the screen.
 */
public class FloatingView implements IFloatingView {

    /**
     * Volatile so another thread can't see a half-built instance through the unlocked check.
     */
    private static volatile FloatingView mInstance;
    private EnFloatingView mEnFloatingView;
    /**
     * Weak, so a destroyed screen's content view is not held.
     */
    private WeakReference<FrameLayout> mContainer;
    @DrawableRes
    private int mIconRes = R.mipmap.ic_launcher;
    private MagnetViewListener mMagnetViewListener;
    private ViewGroup.LayoutParams mLayoutParams = getParams();

    private FloatingView() {
    }

    /**
     * Double-checked: the lock is taken only until the instance exists.
     */
    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null) {
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            // The remembered container stays, so a later add() shows the new view at once.
            mEnFloatingView.onRemove();
            // Cleared so the next add() builds a new view.
            mEnFloatingView = null;
        }
        return this;
    }

    @Override
    public FloatingView add() {
        if (mEnFloatingView == null) {
            // The application context lets the view move between screens without holding any of
            // them.
            mEnFloatingView = new EnFloatingView(App.Companion.getContext());
            // Settings given before add() are applied here.
            mEnFloatingView.setLayoutParams(mLayoutParams);
            mEnFloatingView.setIconImage(mIconRes);
            mEnFloatingView.setMagnetViewListener(mMagnetViewListener);
            // With no screen attached, the view waits for the next attach().
            if (getContainer() != null) {
                getContainer().addView(mEnFloatingView);
            }
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        // android.R.id.content is the FrameLayout that holds the screen's layout.
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        // Remembered even with nothing to show, so a later add() lands here.
        mContainer = new WeakReference<>(container);
        if (container == null || mEnFloatingView == null || mEnFloatingView.getParent() == container) {
            return this;
        }
        // A view may have one parent; adding it while it is still in another throws
        // IllegalStateException.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        // Only this container's copy is removed. The next screen attaches before the old one
        // stops, so the old screen's detach leaves it in place.
        if (mEnFloatingView != null && container != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // The newer screen's container is kept.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView icon(@DrawableRes int resId) {
        // Kept for views made later.
        mIconRes = resId;
        if (mEnFloatingView != null) {
            mEnFloatingView.setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        // Kept for views made later.
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        // Kept for views made later.
        mMagnetViewListener = magnetViewListener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    // Bottom left, clear of the tab bar.
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // Pixels: 13 from the left, 500 from the bottom.
        params.setMargins(FloatingMagnetView.MARGIN_EDGE, params.topMargin, params.rightMargin, 500);
        return params;
    }
}
