package com.netease.mobsec.xs.network;

/**
 * 取 token 的结果：结果码与 token（失败时 token 为空）。
 */
public class Result {
    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    /**
     * 不带 token 的失败结果
     */
    public static Result failure(int code) {
        return new Result(code, "");
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
