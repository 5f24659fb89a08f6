/*
 * Told when a module's exit ends; UCTest expects bySdk to be true.
 */
package com.game.mix.sdk.interfaces;

public interface GameMixExitListener {
    void onSdkExit(boolean bySdk);
}
