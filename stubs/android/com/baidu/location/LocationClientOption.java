/*
 * Stand-in for the Baidu location SDK (the phone's location service, not served by any registry
 * here): the options this app sets.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
