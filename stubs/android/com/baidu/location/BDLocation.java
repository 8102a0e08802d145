/*
 * Stand-in for the Baidu location SDK (the phone's location service, not served by any registry
 * here): a location fix that carries only the city name.
 */
package com.baidu.location;

public class BDLocation {

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
