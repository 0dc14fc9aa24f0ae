package com.raldarel.aggregate.api.impl.internal.task;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local notification task that reports its result to the game's callback on the main thread.
 * Errors reach onError as {"code": code, "msg": msg}. A null callback gets nothing.
 */
public abstract class BaseTask {
    protected final TaskExecutor taskExecutor;
    private final IUnityCallBack callBack;

    public BaseTask(TaskExecutor taskExecutor, IUnityCallBack callBack) {
        this.taskExecutor = taskExecutor;
        this.callBack = callBack;
    }

    protected void onSuccess(final String data) {
        if (callBack != null) {
            taskExecutor.postToMainThread(() -> callBack.onSuccess(data));
        }
    }

    protected void onError(int code, String msg) {
        if (callBack != null) {
            final JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            taskExecutor.postToMainThread(() -> callBack.onError(json.toString()));
        }
    }
}
