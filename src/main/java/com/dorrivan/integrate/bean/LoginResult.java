/*
 * Immutable login record: values are set once in the constructor and only read back.
 */
package com.dorrivan.integrate.bean;

/**
 * SDK 服务器的登录结果；adult 为实名状态，0 表示未实名或未成年
 */
public class LoginResult {
    private String userId;
    private String token;
    /**
     * Passed to the game as the code argument of GameRealNameInfoCallBack.onSuccess.
     */
    private int adult;

    public LoginResult(String userId, String token, int adult) {
        this.userId = userId;
        this.token = token;
        this.adult = adult;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getAdult() {
        return adult;
    }
}
