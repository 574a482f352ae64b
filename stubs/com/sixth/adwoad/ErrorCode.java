package com.sixth.adwoad;

/** Stand-in for the Adwo ad SDK's error code (see stubs/standin). */
public class ErrorCode {
    private final int errorCode;

    public ErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
