/*
 * Stand-in for the Baidu location SDK (the phone's location service, not served by any registry
 * here): the members this app calls, nothing more.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
