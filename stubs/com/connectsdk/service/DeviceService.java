// Stand-in for ConnectSDK's DeviceService: the base of a device's services. Its answers, like the
// device's, come later on the main looper.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

public class DeviceService {
    /**
     * PairingType has only NONE here, where ConnectSDK's also has FIRST_SCREEN, PIN_CODE and
     * MIXED.
     */
    public enum PairingType {
        NONE
    }

    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
