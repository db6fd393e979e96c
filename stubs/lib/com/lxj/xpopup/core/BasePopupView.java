package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup 2.x's BasePopupView (not served by the registry). The popup is a full-size
 * layer laid over its activity's content: show() inflates getImplLayoutId() into it the first
 * time (then calls onCreate()) and adds the layer, dismiss() removes it. A tap beside the popup's
 * own layout dismisses it; the layer is shaded unless the builder turned the shadow off.
 * Subclasses decide where the layout sits (centre, bottom, or under the view it is attached to).
 */
public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View content;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (content == null) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            // taps on the popup's own layout do not reach the layer behind it
            content.setClickable(true);
            addView(content);
            setOnClickListener(v -> dismiss());
            onCreate();
        }
        // Nothing is animated here; XPopup animates both showing and dismissing.
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        ViewGroup host = activity(getContext()).findViewById(android.R.id.content);
        place((LayoutParams) content.getLayoutParams(), host);
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * XPopup also dismisses on the back key by default; nothing here does that.
     */
    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    /** Sets where the popup's layout sits inside the layer that covers host. */
    void place(LayoutParams params, ViewGroup host) {
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
