package com.netease.mobsec.xs;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class g0 implements Runnable {
    public final Context a;

    public g0(Context context) {
        this.a = context;
    }

    @Override
    public void run() {

        try {
            h0.c = m.a(a);
        } catch (Exception e) {
            // ignore
        } finally {
            CountDownLatch latch = h0.a;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

}
