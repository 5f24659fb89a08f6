/*
 * Account and token from the mix server's login check, which GameMixListener.onLogin hands to the
 * game; either is null if never set.
 */
package com.game.mix.sdk.define.bean;

public class GameMixUserData {
    private String account;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
