package com.tuyoo.pushbase.callback;

import com.tuyoo.pushbase.params.PushEnum;

/**
 * Stand-in for the push SDK (a push server, not rebuilt here): the handler remote messages and
 * their clicks are delivered to.
 */
public interface PushMessageCallback {
    void onMessageReceive(PushEnum pushEnum, String message);

    void onMessageClick(PushEnum pushEnum, String message);
}
