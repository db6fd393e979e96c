package com.lxj.xpopup.core;

import android.view.View;

/**
 * Stand-in for XPopup 2.x's PopupInfo (not served by the registry): the settings a popup is shown
 * with. The shadow is on unless the builder turns it off.
 */
public class PopupInfo {
    public boolean hasShadowBg = true;
    public View atView;
}
