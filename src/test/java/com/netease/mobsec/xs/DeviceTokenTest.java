/*
 * Drives two device-token clients, NTESCSDevice and NEDevice, through their error codes and a
 * token fetch. NTESCSDevice is checked against a local TokenServer: argument and config checks, a
 * token fetched once and then served from cache, and a fresh request once the cache time has
 * passed. NEDevice is checked for its argument codes and for a failed request, answered both
 * through a callback on the main looper and by a blocking call on a worker thread.
 */
package com.netease.mobsec.xs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.netease.mobsec.xs.network.Result;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {
    /**
     * A 32-character id; the shorter "short" is refused with 1007.
     */
    static final String ID = "0123456789abcdef0123456789abcdef";
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Records the result and whether it was delivered on the main looper's thread.
     */
    static class Cb implements NECallback {
        Result r;
        boolean main;

        public void onResult(Result x) {
            main = Looper.myLooper() == Looper.getMainLooper();
            r = x;
        }

        /**
         * Polls up to 500 times, running main-looper work and sleeping 10 ms each round, so it
         * gives up after about five seconds and then returns null.
         */
        Result await() throws InterruptedException {
            for (int i = 0; r == null && i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return r;
        }
    }

    /**
     * Runs c on a fresh single thread and blocks for its value; getToken answers 1006 when called
     * on the test's main thread, so real fetches go through here.
     */
    static <T> T worker(Callable<T> c) throws Exception {
        return Executors.newSingleThreadExecutor().submit(c).get();
    }

    NTESCSConfig config(String host, String url) {
        NTESCSConfig c = new NTESCSConfig();
        c.setHost(host);
        c.setUrl(url);
        c.setCacheTime(5);
        return c;
    }

    @Test
    public void ntescsInitAndCachedToken() throws Exception {
        TokenServer srv = new TokenServer();
        NTESCSDevice dev = NTESCSDevice.get();
        // Before any init getToken answers 1003. A null context or a short id gives 1007, an ftp
        // URL gives 1009, and the host "no host" gives 1012.
        assertEquals(1003, dev.getToken().getCode());
        assertEquals(1007, dev.initV2(null, ID));
        assertEquals(1007, dev.initV2(ctx, "short"));
        assertEquals(1009, dev.initV2(ctx, ID, "", config("", "ftp://127.0.0.1/")));
        assertEquals(1012, dev.initV2(ctx, ID, "", config("no host", "")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NTESCSConfig c = config("", srv.url());
        c.setCollectCallState(true);
        c.setCollectWifiInfo(true);
        assertEquals(200, dev.initV2(ctx, ID, "secret", c));
        // A second init with the same id still answers 200.
        assertEquals(200, dev.initV2(ctx, ID));
        assertEquals(1006, dev.getToken().getCode());
        assertThrows(NEDeviceErrorException.class, () -> dev.getToken(null));

        Result r = worker(dev::getToken);
        assertEquals(200, r.getCode());
        assertEquals(srv.token, r.getToken());
        // The second fetch is served from the cache, so the server has seen only one request.
        assertEquals(srv.token, worker(dev::getToken).getToken());
        assertEquals(1, srv.requests);
        // only the permitted piece is posted; the cache ends after its minutes
        assertTrue(srv.body.contains("\"callState\"") && !srv.body.contains("\"wifi\""));
        // Cache time is 5; advancing the main looper's clock by 6 minutes passes it, so the next
        // fetch reaches the server again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        worker(dev::getToken);
        assertEquals(2, srv.requests);
        srv.server.stop(0);
    }

    @Test
    public void neDeviceAnswersFailureCode() throws Exception {
        NEDevice ne = NEDevice.get();
        assertEquals(1003, ne.getToken(ID).getCode());
        assertEquals(1007, ne.init(null));
        assertEquals(200, ne.init(ctx));
        assertEquals(1006, ne.getToken(ID).getCode());
        assertThrows(NEDeviceErrorException.class, () -> ne.getToken(ID, (NECallback) null));
        Cb bad = new Cb();
        // A short id is answered at once, without the looper running, so bad.r is read directly.
        ne.getToken("short", bad);
        assertEquals(1007, bad.r.getCode());

        Cb cb = new Cb();
        ne.getToken(ID, "data", cb);
        // The request fails, and the failure is delivered on the main looper.
        assertEquals(TokenClient.ERROR_REQUEST_FAILED, cb.await().getCode());
        assertTrue(cb.main);
        assertEquals(TokenClient.ERROR_REQUEST_FAILED, worker(() -> ne.getToken(ID)).getCode());
    }
}
