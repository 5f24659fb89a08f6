/*
 * Gets the account and token read from the mix server's login reply.
 */
package com.game.mix.sdk.interfaces;

public interface GameMixLoginInterface {
    void loginSuccess(String account, String token);
}
