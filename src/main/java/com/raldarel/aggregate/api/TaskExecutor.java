package com.raldarel.aggregate.api;

/**
 * Where the aggregate layer's tasks do their disk work and deliver their results.
 */
public interface TaskExecutor {
    void executeOnDiskIO(Runnable runnable);

    void postToMainThread(Runnable runnable);
}
