package com.tuyoo.pushbase.params;

/**
 * Stand-in for the push SDK (a push server, not rebuilt here): the push services it can use.
 */
public enum PushEnum {
    UPUSH
}
