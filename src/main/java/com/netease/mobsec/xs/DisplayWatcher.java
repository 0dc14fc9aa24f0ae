/*
 * Tracks the display IDs reported to a DisplayManager listener and flags any non-default ID that
 * the manager can no longer resolve to a Display. Each listener callback updates its ID set under
 * the listener's own lock and then reruns check. check rewrites the static hiddenDisplayId, which
 * other code reads. The static method a is an independent per-character transform of a char array
 * under a key.
 */
package com.netease.mobsec.xs;

import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.HashSet;
import java.util.Set;

public class DisplayWatcher {
    public static volatile boolean registered = false;
    /**
     * 0 means the last check found no unresolvable display; 0 is also the default display ID,
     * which check skips, so it can never be a flagged value. When several IDs fail, the last one
     * iterated wins, and HashSet order is unspecified.
     */
    public static volatile int hiddenDisplayId = 0;

    public static class Listener implements DisplayManager.DisplayListener {
        public final DisplayManager displayManager;
        public final Set<Integer> displayIds = new HashSet<>();

        public Listener(DisplayManager displayManager) {
            this.displayManager = displayManager;
        }

        public final void check() {
            // Reset before scanning, so a display that resolves again or has been removed clears
            // the flag on the next callback.
            DisplayWatcher.hiddenDisplayId = 0;
            HashSet<Integer> ids = new HashSet<>(displayIds);
            if (ids.size() <= 0) {
                return;
            }
            for (Integer id : ids) {
                if (id == Display.DEFAULT_DISPLAY) {// 跳过默认显示器
                    continue;
                }
                try {
                    // DisplayManager.getDisplay returns null for an ID it does not currently know,
                    // which is the only case that sets the flag.
                    Display display = displayManager.getDisplay(id);
                    // 记录非默认且无法获取的显示器 ID
                    if (display == null) {
                        DisplayWatcher.hiddenDisplayId = id;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        @Override
        public void onDisplayAdded(int displayId) {
            synchronized (this) {
                try {
                    displayIds.add(displayId);
                    check();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {
            synchronized (this) {
                try {
                    displayIds.add(displayId);
                    check();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            synchronized (this) {
                try {
                    // The ID is removed before check runs, so a display reported as removed is
                    // never left flagged.
                    displayIds.remove(displayId);
                    check();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Rewrites plain in place and returns it as a String. Chars above 0xff are XORed with the low
     * byte of the key char at i % key length. Other chars go through a one-bit byte rotation, an
     * add and XOR of the index, an add of 139, a second mix, a subtract of 117, a three-bit
     * rotation and an XOR with the key char, so each stays in 0..255. A non-empty plain needs a
     * non-empty key, because i % len divides by the key length.
     */
    public static String a(char[] plain, String key) {
        int len = key.length();
        for (int i = 0; i < plain.length; i++) {
            if (plain[i] > 0xff) {
                plain[i] = (char) (((plain[i] ^ (0xff & key.charAt(i % len))) & 0xffff));
                continue;
            }
            int a = (((plain[i] << 7 | plain[i] >> 1) & 0xff) + i) & 0xff ^ i;
            int b = (a + 139) & 0xff;
            int c = ((b << 7 & 0xff ^ b >> 1 & 0xff) - 117) & 0xff;
            int d = ((c << 5 & 0xff | c >> 3 & 0xff) & 0xff ^ key.charAt(i % len)) & 0xff;
            char r = (char) (d & 0xff);
            plain[i] = r;
        }
        return new String(plain);
    }
}
