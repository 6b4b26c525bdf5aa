// Stand-in for Audience Network's AdSettings: test-device registration, which does nothing here.
package com.facebook.ads;

import java.util.List;

public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }

    public static void addTestDevices(List<String> deviceIds) {
    }
}
