package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings (not served by the registry): the map's controls.
 */
public class UiSettings {
    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
