package com.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's error value.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
