package com.tencent.connect.auth;

/**
 * Stand-in for the QQ Open SDK's session token (sign-in service that can't be had here).
 */
public class QQToken {
}
