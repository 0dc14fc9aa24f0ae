package com.tuyoo.gamesdk.api;

/**
 * Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here): the callbacks
 * its calls answer through.
 */
public interface SDKCallBack<T> {
    void call(int code, T data, String msg);

    interface Login {
        void callback(int code, String msg);
    }

    interface Base1 {
        void callback(int code, String msg);
    }

    interface Extend {
        void callback(int code, String msg);
    }

    interface Exit {
        void callback(int code);
    }

    interface Pay {
        void callback(int code, String msg);
    }
}
