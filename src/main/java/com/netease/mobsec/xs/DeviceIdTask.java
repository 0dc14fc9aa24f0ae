/*
 * Runnable that reads a device ID with a 2000 ms limit and stores it in RequestCollector.deviceId,
 * leaving null if the read throws. It then counts down the shared RequestCollector latch so that a
 * waiting collector can go on.
 */
package com.netease.mobsec.xs;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class DeviceIdTask implements Runnable {
    public final Context context;

    public DeviceIdTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String result = null;
        try {
            result = DeviceEnvironment.readDeviceId(context, 2000L).value;
        } catch (Exception e) {
            // ignore
        }
        RequestCollector.deviceId = result;
        CountDownLatch latch = RequestCollector.latch;
        if (latch != null) {
            latch.countDown();
        }
    }

}
