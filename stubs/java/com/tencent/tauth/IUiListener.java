package com.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's result listener (a sign-in service that can't be had here).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
