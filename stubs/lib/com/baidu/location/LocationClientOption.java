package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not served by the registry): how a
 * LocationClient is to locate.
 */
public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }
}
