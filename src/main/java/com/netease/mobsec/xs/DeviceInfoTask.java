/*
 * Runnable that stores the result of DeviceInfo.collect in RequestCollector.deviceInfo. Its
 * finally block counts the shared latch down even when collection throws, so a thread awaiting the
 * latch is not held by a failure.
 */
package com.netease.mobsec.xs;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class DeviceInfoTask implements Runnable {
    public final Context context;

    public DeviceInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        try {
            RequestCollector.deviceInfo = DeviceInfo.collect(context);
        } catch (Exception e) {
            // ignore
        } finally {
            CountDownLatch latch = RequestCollector.latch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

}
