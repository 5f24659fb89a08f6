/*
 * The game's callbacks, with code set to GameMixSdk.Success or GameMixSdk.Failed.
 */
package com.game.mix.sdk.interfaces;

import com.game.mix.sdk.define.bean.GameMixUserData;

public interface GameMixListener {
    void onLogin(int code, GameMixUserData data);

    void onPay(int code, String orderId);

    void onLogout();
}
