/*
 * Result codes for the listener callbacks and the screen orientations passed to IModule.onCreate.
 */
package com.game.mix.sdk.sdk;

public class GameMixSdk {
    public static final int Success = 0;
    public static final int Failed = 1;

    /** As Android's ActivityInfo has them. */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
}
