// Stand-in for the Facebook Audience Network SDK: ad settings. With no ad network here, test ads are
// served only once a test device has been registered.
package com.facebook.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = Collections.synchronizedSet(new HashSet<String>());

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    static boolean isTestMode() {
        return !testDevices.isEmpty();
    }
}
