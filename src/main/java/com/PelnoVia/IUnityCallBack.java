package com.PelnoVia;

/**
 * Receives the result of one call made by the game: onSuccess with its data, or onError with a
 * message.
 */
public interface IUnityCallBack {
    void onSuccess(String data);

    void onError(String error);
}
