package com.melnelor.common.util.data;

/**
 * The JSON answer of a call that returns no data: {"success":true}.
 */
public class Result {
    private final boolean success;

    private Result(boolean success) {
        this.success = success;
    }

    public static Result success() {
        return new Result(true);
    }

    public boolean isSuccess() {
        return success;
    }
}
