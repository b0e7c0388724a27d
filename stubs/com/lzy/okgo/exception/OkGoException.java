// Stand-in for OkGo's OkGoException (com.lzy.okgo): an error with a status code.
package com.lzy.okgo.exception;

public class OkGoException extends Exception {
    private final int statusCode;

    public OkGoException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public static OkGoException INSTANCE(int code, String msg) {
        return new OkGoException(code, msg);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
