/*
 * Gives the wrappers one object for reaching the game. sendMessage passes a name and payload to
 * Interface.SendMessage, and sendError only writes the message and throwable to the error log.
 * getTaskExecutor returns one executor per AggregateAPI instance: disk work runs on a background
 * thread and results are posted to the main looper.
 */
package com.raldarel.aggregate.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.PelnoVia.Interface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the wrappers reach the game through: messages, error reports and the task executor.
 */
public class AggregateAPI {
    private static final String TAG = "AggregateAPI";

    private final TaskExecutor taskExecutor = new TaskExecutor() {
        // A single thread runs submitted disk tasks one at a time, in the order they were handed
        // in.
        private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void executeOnDiskIO(Runnable runnable) {
            diskIO.execute(runnable);
        }

        @Override
        public void postToMainThread(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };

    public void sendMessage(String name, String payload) {
        Interface.SendMessage(name, payload);
    }

    public void sendError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }
}
