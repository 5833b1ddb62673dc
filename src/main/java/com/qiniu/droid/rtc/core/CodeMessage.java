/*
 * Holds an integer code with its message text; both are set once in the constructor and only read
 * afterwards.
 */
package com.qiniu.droid.rtc.core;

public class CodeMessage {
    private int code;
    private String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
