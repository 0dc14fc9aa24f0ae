package com.netease.mobsec.xs;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class f0 implements Runnable {
    public final Context a;

    public f0(Context context) {
        this.a = context;
    }

    @Override
    public void run() {
        String result = null;
        try {
            result = f.a(a, 2000L).a;
        } catch (Exception e) {
            // ignore
        }
        h0.b = result;
        CountDownLatch latch = h0.a;
        if (latch != null) {
            latch.countDown();
        }
    }

}
