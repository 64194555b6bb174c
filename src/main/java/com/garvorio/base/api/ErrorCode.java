/*
 * Holds an error response's numeric code and text, with a getter for the text.
 */
package com.garvorio.base.api;

/**
 * 接口错误信息 {"code":..., "message":"..."}
 */
public class ErrorCode {

    public int code;
    public String message;

    public String getMessage() {
        return message;
    }
}
