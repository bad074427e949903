// Plain stand-in for the login-and-payment SDK (sign-in and billing): the outcome of a request,
// with a message.
package com.hx.android.bean;

public class BRSdkState {
    public enum Code { success, fail, cancel }

    private final Code code;
    private final String msg;

    public BRSdkState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
